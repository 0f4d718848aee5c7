package com.evsavex.smartpossdk.utils;

import java.util.Arrays;

/**
 * BCD转换工具
 * <br><br>
 * Conversions between BCD (or any bytes) and their hex-digit text, plus the byte form of an int.
 */
public class BCDHelper {
    /**
     * Upper-case hex text of len bytes from offset, two characters a byte, e.g. {0x12, 0xAB} gives
     * "12AB".
     */
    public static String bcdToString(byte[] bcd, int offset, int len) {
        return HexUtil.toHexString(bcd, offset, len);
    }

    /**
     * The reverse of bcdToString for the whole text, e.g. "12AB" gives {0x12, 0xAB}.
     */
    public static byte[] StrToBCD(String str) {
        return stringToBcd(str, str.length());
    }

    /**
     * Packs the first len hex digits of str two to a byte, upper or lower case. An odd count gets
     * a 0 nibble on the left, e.g. "123" gives {0x01, 0x23}.
     */
    public static byte[] stringToBcd(String str, int len) {
        byte[] bcd = new byte[(len + 1) / 2];
        int pos = len % 2;
        for (int i = 0; i < len; i++, pos++) {
            int nibble = Character.digit(str.charAt(i), 16);
            if (pos % 2 == 0) {
                bcd[pos / 2] |= (byte) (nibble << 4);
            } else {
                bcd[pos / 2] |= (byte) nibble;
            }
        }
        return bcd;
    }

    /**
     * Hex dump of the first len bytes for the log, each byte as two digits followed by a space,
     * e.g. "02 00 70 ".
     */
    public static String hex2DebugHexString(byte[] data, int len) {
        return StringUtils.toHexString(Arrays.copyOf(data, len), true);
    }

    /**
     * The int as four bytes, highest first, e.g. 0x1234 gives {0x00, 0x00, 0x12, 0x34}; bytes 2
     * and 3 hold its low 16 bits.
     */
    public static byte[] intToBytes2(int n) {
        return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
    }
}
