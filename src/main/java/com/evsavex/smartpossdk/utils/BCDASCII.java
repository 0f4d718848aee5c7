package com.evsavex.smartpossdk.utils;

/**
 * ASCII与BCD转换
 * <br><br>
 * Turns digit text into packed BCD for the NUMERIC and track fields of 8583.
 */
public class BCDASCII {

    /**
     * Packs len characters of ascii from offset two to a byte, e.g. "0200" gives 0x02 0x00. The
     * hex letters A-F keep their value and every other character its low four bits, so the track
     * separator '=' becomes 0xD, as does 'D'. An odd count gets a 0 nibble on the left when
     * padLeft is true, otherwise on the right.
     */
    public static byte[] fromASCIIToBCD(String ascii, int offset, int len, boolean padLeft) {
        byte[] bcd = new byte[(len + 1) / 2];
        // nibble position of the first character: 1 when a pad nibble goes first
        int pos = (len % 2 == 1 && padLeft) ? 1 : 0;
        for (int i = 0; i < len; i++, pos++) {
            char c = ascii.charAt(offset + i);
            int nibble;
            if ((c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
                nibble = (c & 0x0f) + 9;
            } else {
                nibble = c & 0x0f;
            }
            if (pos % 2 == 0) {
                bcd[pos / 2] |= (byte) (nibble << 4);
            } else {
                bcd[pos / 2] |= (byte) nibble;
            }
        }
        return bcd;
    }
}
