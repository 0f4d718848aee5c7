package com.evsavex.smartpossdk.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Puts zeros before str up to len characters, e.g. ("5", 3) gives "005". A string of len or
     * more characters comes back unchanged.
     */
    public static String fillZero(String str, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(str).toString();
    }

    /**
     * Upper-case hex text of the bytes, e.g. {0x00, 0x12, 0x34} gives "001234"; with blank each
     * byte is followed by a space ("00 12 34 ").
     */
    public static String toHexString(byte[] data, boolean blank) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(HexUtil.toHexString(new byte[] { b }));
            if (blank) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
