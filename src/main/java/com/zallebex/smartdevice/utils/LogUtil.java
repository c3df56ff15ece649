/*
 * Thin wrapper over Log.e with a fixed default tag; String.valueOf turns a null message into
 * "null".
 */
package com.zallebex.smartdevice.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    private static final String TAG = "smartdevice";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
