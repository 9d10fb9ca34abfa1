// Stand-in for Firebase Crash Reporting, which no reachable registry serves: messages go to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
