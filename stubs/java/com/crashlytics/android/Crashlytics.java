// Stand-in for Fabric Crashlytics (com.crashlytics.android), which is not served: the breadcrumb
// logs go to android.util.Log instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.println(Log.DEBUG, "Crashlytics", String.valueOf(msg));
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
