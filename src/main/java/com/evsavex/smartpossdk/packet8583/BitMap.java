package com.evsavex.smartpossdk.packet8583;

import java.util.List;

/**
 * 位图
 * <br><br>
 * The bitmap of an 8583 message or of a BITMAPCHILD field. Bit index 0 is the highest bit of the
 * first byte and stands for field 1, so field n sits at index n - 1.
 */
public class BitMap {

	private byte[] bits;

	/**
	 * @param size number of bits; the map takes size / 8 bytes, rounded up, e.g. 64 bits give 8
	 *             bytes and 10 bits give 2.
	 */
	public BitMap(int size) {
		bits = new byte[size / 8 + (size % 8 > 0 ? 1 : 0)];
	}

	/**
	 * Wraps a map read from a message.
	 */
	public BitMap(byte[] bits) {
		this.bits = bits;
	}

	/**
	 * Builds the map of the given bytes, as read from a message, to test its bits with getBit.
	 */
	public static BitMap addBits(byte[] bits) {
		return new BitMap(bits);
	}

	/**
	 * Sets the bit of each field number, e.g. field 1 sets 0x80 of byte 0 and field 64 sets 0x01
	 * of byte 7.
	 *
	 * @return the map bytes
	 */
	public byte[] addBits(List<Integer> fields) {
		for (int field : fields) {
			bits[(field - 1) / 8] |= (byte) (0x80 >> ((field - 1) % 8));
		}
		return bits;
	}

	/**
	 * @param index bit index, counted from 0
	 * @return 1 when the bit is set, otherwise 0. An index past the end of the map gives 0, so a
	 *         64-bit map reports fields 65 to 128 as absent.
	 */
	public int getBit(int index) {
		if (index >= bits.length * 8) {
			return 0;
		}
		return (bits[index / 8] >> (7 - index % 8)) & 0x01;
	}
}
