// Stand-in for com.google.firebase.database.ServerValue (firebase-database is not served).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    /** Replaced by the database's own time when it is written. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
