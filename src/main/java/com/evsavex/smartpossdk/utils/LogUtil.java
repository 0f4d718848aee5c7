package com.evsavex.smartpossdk.utils;

import android.util.Log;

/**
 * Logcat output of the library, tagged with the calling class. ifShowLog switches it all, and a
 * module flag such as LOG_8583 switches that module's detail lines.
 */
public class LogUtil {
    public static boolean ifShowLog = true;
    public static boolean LOG_8583 = true;

    public static void si(Class<?> cls, String msg) {
        si(cls, true, msg);
    }

    public static void si(Class<?> cls, boolean show, String msg) {
        if (ifShowLog && show)
            Log.i(cls.getSimpleName(), msg);
    }

    public static void se(Class<?> cls, String msg) {
        se(cls, true, msg);
    }

    public static void se(Class<?> cls, boolean show, String msg) {
        if (ifShowLog && show)
            Log.e(cls.getSimpleName(), msg);
    }
}
