/*
 * Logging helper under one fixed tag: error messages go to the Android log, info calls do nothing.
 */
package net.prinevan.ad.util;

import android.util.Log;

public class AdLayoutLog {
    
    public static final String TAG = "AdLayout";
    
    // Info logging is disabled.
    public static final void i(final String message) {
    }

    public static final void e(final String message) {
        Log.e(TAG, message);
    }
    
}
