package com.evsavex.smartpossdk.utils;

/**
 * 8583编码工具
 * <br><br>
 * Encodings used by the 8583 packer: BCD and ASCII length prefixes, hex text of BCD and NUMERIC
 * data, the bit text of BINARY fields, and padding.
 */
public class EncodeUtil {

    /**
     * Upper-case hex text of the bytes, two characters a byte, e.g. {0x02, 0x00} gives "0200". So
     * a BCD length reads back as a decimal number. Null gives null.
     */
    public static String hex(byte[] bytes) {
        return HexUtil.toHexString(bytes);
    }

    /**
     * The number in BCD over the given bytes, two decimal digits a byte, e.g. bcd(19, 1) gives
     * 0x19 and bcd(300, 2) gives 0x03 0x00. Digits that do not fit are dropped from the left.
     */
    public static byte[] bcd(int value, int byteCount) {
        byte[] bytes = new byte[byteCount];
        for (int i = byteCount - 1; i >= 0; i--) {
            bytes[i] = (byte) (((value / 10 % 10) << 4) | (value % 10));
            value /= 100;
        }
        return bytes;
    }

    /**
     * The number as ASCII digits, zero-padded to the given count, e.g. ascii(5, 2) gives "05".
     */
    public static byte[] ascii(int value, int digits) {
        return String.format("%0" + digits + "d", value).getBytes();
    }

    /**
     * Bit text of the bytes, eight '0' or '1' characters a byte with the highest bit first, e.g.
     * {0x80, 0x01} gives "1000000000000001".
     */
    public static String binary(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 8);
        for (byte b : bytes) {
            for (int i = 7; i >= 0; i--) {
                sb.append((b >> i) & 0x01);
            }
        }
        return sb.toString();
    }

    /**
     * The reverse of binary(byte[]): every eight characters of bit text make one byte. A value
     * that is not a whole number of bytes loses its last bits; IsoField.format pads it first.
     */
    public static byte[] binary(String bits) {
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return bytes;
    }

    /**
     * Puts count copies of fill before the value (right alignment).
     */
    public static String addBlankLeft(String value, int count, String fill) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(fill);
        }
        return sb.append(value).toString();
    }

    /**
     * Puts count copies of fill after the value (left alignment).
     */
    public static String addBlankRight(String value, int count, String fill) {
        StringBuilder sb = new StringBuilder(value);
        for (int i = 0; i < count; i++) {
            sb.append(fill);
        }
        return sb.toString();
    }
}
