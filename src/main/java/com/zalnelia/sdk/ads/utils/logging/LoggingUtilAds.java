/*
 * Writes SDK log lines under one tag; the instance error() goes through the static e(), so both
 * log the same way.
 */
package com.zalnelia.sdk.ads.utils.logging;

import android.util.Log;

public class LoggingUtilAds {

    private static final String TAG = "ZalneliaAds";

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void error(String message) {
        e(message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
