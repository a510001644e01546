/*
 * Writes info and error lines under the single tag GdSdk, which the tests filter on.
 */
package com.soldetix.init.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtil {

    private static final String TAG = "GdSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
