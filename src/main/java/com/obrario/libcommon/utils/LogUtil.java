/*
 * Passes an error message and throwable straight to Android's Log.e.
 */
package com.obrario.libcommon.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
