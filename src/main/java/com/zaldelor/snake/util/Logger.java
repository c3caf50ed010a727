/*
 * Logs under the fixed "Snake" tag at debug or error level, and silently skips null or empty
 * messages.
 */
package com.zaldelor.snake.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static final String TAG = "Snake";
    public static boolean debug;

    public static void d(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }
}
