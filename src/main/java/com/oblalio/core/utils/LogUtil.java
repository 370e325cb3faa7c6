/*
 * Sends debug, error and warning messages to logcat under one fixed tag; the two-argument d joins
 * message and value with no separator.
 */
package com.oblalio.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "OblalioSDK";

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void d(String msg, String value) { Log.d(TAG, msg + value); }

    public static void e(String msg) { Log.e(TAG, msg); }

    public static void w(String msg) { Log.w(TAG, msg); }
}
