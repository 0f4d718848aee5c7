/*
 * Holds the raw bytes of one BER tag as a value object. The byte-array constructors copy their
 * input, and the int constructors keep only the low eight bits of each argument. Equality and
 * hashing go by byte content, so tags can serve as map or set keys. toString marks constructed
 * tags with "+" and primitive ones with "-".
 */
package com.evsavex.smartpossdk.utils;

import java.util.Arrays;

public class BerTag {

    /**
     * Public and mutable, so changing it after the tag is stored as a map key changes its hash.
     */
    public byte[] bytes;

    public BerTag(String aBuf) {
        this(HexUtil.parseHex(aBuf));
    }

    public BerTag(byte[] aBuf) {
        bytes = new byte[aBuf.length];
        System.arraycopy(aBuf, 0, bytes, 0, aBuf.length);
    }

    public BerTag(byte[] aBuf, int aOffset, int aLength) {
        bytes = new byte[aLength];
        System.arraycopy(aBuf, aOffset, bytes, 0, aLength);
    }

    public BerTag(int aFirstByte, int aSecondByte) {
        bytes = new byte[] { (byte) aFirstByte, (byte) aSecondByte };
    }

    public BerTag(int aFirstByte, int aSecondByte, int aThirdByte) {
        bytes = new byte[] { (byte) aFirstByte, (byte) aSecondByte, (byte) aThirdByte };
    }

    public BerTag(int aFirstByte) {
        bytes = new byte[] { (byte) aFirstByte };
    }

    public boolean isConstructed() {
        // Bit 0x20 of the first byte marks a constructed tag: 6F gives true, 9F gives false. An
        // empty array throws here.
        return ((bytes[0] & 0x20) != 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BerTag berTag = (BerTag)o;
        // Tags built in different ways but holding the same bytes are equal.
        return Arrays.equals(bytes, berTag.bytes);
    }

    public String getBerTagHex() {
        return HexUtil.toHexString(bytes, 0, bytes.length);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return isConstructed() ? ("+ " + HexUtil.toHexString(bytes, 0, bytes.length)) : ("- " + HexUtil.toHexString(
                bytes, 0, bytes.length));
    }

}
