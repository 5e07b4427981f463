package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase Crash Reporting, which is not served here: a report goes to the log.
 */
public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.w("FirebaseCrash", "report", throwable);
    }
}
