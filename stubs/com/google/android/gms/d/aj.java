// Replacement for the tag-manager library's logger, which no registry serves.
package com.google.android.gms.d;

import android.util.Log;

class aj {
    private static final String TAG = "GoogleTagManager";

    /** Logs an error. */
    static void a(String message) {
        Log.e(TAG, message);
    }

    /** Logs a warning. */
    static void c(String message) {
        Log.w(TAG, message);
    }
}
