package com.vellelia.yeslibrary.common.util;

import android.util.Log;

/**
 * Stand-in for the form host's log helper: writes a stack trace to the Android log.
 */
public class LogUtils {

    private static final String TAG = "yes";

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
