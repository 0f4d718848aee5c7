/*
 * Debug helpers that do nothing unless LogUtil.ifShowLog is true. d writes to Logcat, and dumpHex
 * prints a hex dump to standard output.
 */
package com.evsavex.smartpossdk.commu;

import android.util.Log;

import com.evsavex.smartpossdk.utils.LogUtil;

/**
 * 调试信息打印工具类
 */
public final class DebugHelper {
    public static void d(String tag, String msg) {
        if (LogUtil.ifShowLog)
            Log.d(tag, msg);
    }

    public static void dumpHex(byte[] data) {
        if (LogUtil.ifShowLog)
            dumpHex(null, data);
    }

    /**
     * Prints a header with the tag and length, then 16 bytes per row, each row prefixed with its
     * 8-digit hex offset. For example, 20 bytes give a row at 0x00000000 with 16 bytes and a row
     * at 0x00000010 with 4.
     */
    public static void dumpHex(String tag, byte[] data) {
        if (LogUtil.ifShowLog) {
            int len = data.length;
            // A null tag would otherwise print as the text null in the header.
            if (tag == null)
                tag = "";
            System.out.printf("-------------------------- " + tag + "(len:%d) --------------------------\n", len);
            for (int ii = 0; ii < data.length; ii++) {
                if (ii % 16 == 0) {
                    if (ii != 0)
                        System.out.println();
                    System.out.printf("0x%08X    ", ii);
                }

                // Formatter prints negative bytes as unsigned values, so -1 prints as FF.
                System.out.printf("%02X ", data[ii]);
            }
            System.out.println("");
        }
    }
}
