package com.evsavex.smartpossdk.utils;

/**
 * 十六进制工具
 * <br><br>
 * Hex text of byte arrays, as the EMV entities print them, and back.
 */
public class HexUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex text of the whole array with no separator. Null gives null, so an unset
     * field prints as "null".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        return toHexString(data, 0, data.length);
    }

    /**
     * Upper-case hex text of len bytes from offset, e.g. {0x9F, 0x02} gives "9F02".
     */
    public static String toHexString(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reads hex text two digits to a byte, upper or lower case, e.g. "9f02" gives {0x9F, 0x02}.
     */
    public static byte[] parseHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4)
                    | Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }
}
