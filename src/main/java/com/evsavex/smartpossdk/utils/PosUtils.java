package com.evsavex.smartpossdk.utils;

/**
 * POS工具
 * <br><br>
 * Byte conversions for the card reader requests and the entities' toString.
 */
public class PosUtils {

    /**
     * Upper-case hex text of the whole array. Null gives null, so an unset field prints as
     * "null".
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        return bytesToHexString(src, 0, src.length);
    }

    /**
     * Upper-case hex text of len bytes from offset, e.g. {0x01, 0xAB} gives "01AB".
     */
    public static String bytesToHexString(byte[] src, int offset, int len) {
        if (src == null) {
            return null;
        }
        return HexUtil.toHexString(src, offset, len);
    }

    /**
     * The int as four bytes, lowest first, e.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytesLe(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }
}
