/*
 * Wraps android.util.Log with one fixed tag behind a static switch; with IS_DEBUG false as set
 * here, every method drops its message.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.util.Log;

public class LogUtils {
    /**
     * The field is private and nothing in this class changes it, so enabling logging means editing
     * this initializer.
     */
    private static boolean IS_DEBUG = false;
    private static String TAG = "picking";

    public static void i(String info) {
        if (IS_DEBUG) {
            Log.i(TAG, info);
        }
    }

    public static void w(String info) {
        if (IS_DEBUG) {
            Log.w(TAG, info);
        }
    }

    public static void e(String info) {
        if (IS_DEBUG) {
            Log.e(TAG, info);
        }
    }

    public static void d(String info) {
        if (IS_DEBUG) {
            Log.d(TAG, info);
        }
    }

    public static void v(String info) {
        if (IS_DEBUG) {
            Log.v(TAG, info);
        }
    }
}
