package com.evsavex.smartpossdk.utils;

/**
 * 简单工具
 */
public class SimpleUtil {

    /**
     * True when str is not empty and holds only the digits 0-9, as an 8583 application field id
     * does ("2", "128"), and ids such as "msgid" or "bitmap" do not.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
