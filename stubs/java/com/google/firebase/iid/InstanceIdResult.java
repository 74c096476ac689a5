// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid needs Google's servers).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
