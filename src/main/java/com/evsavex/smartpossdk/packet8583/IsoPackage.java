package com.evsavex.smartpossdk.packet8583;

import java.io.IOException;

/**
 * 8583报文域列表
 * <br><br>
 * The field list of a whole 8583 message, in wire order. It is looked up and copied like
 * IsoPackageChild, and also knows whether the message carries a 64-bit or a 128-bit bitmap.
 */
public class IsoPackage extends IsoPackageChild {
	private static final long serialVersionUID = 4136705283429367652L;

	/**
	 * A new package starts with the 64-bit map. pack switches its working copy to 128 bits when a
	 * field above 64 is set.
	 */
	private boolean bit64 = true;

	public boolean isBit64() {
		return bit64;
	}

	public void setBit64(boolean bit64) {
		this.bit64 = bit64;
	}

	/**
	 * Same serialization copy as IsoPackageChild.deepClone, so the bit64 switch is copied along
	 * with the fields.
	 */
	@Override
	public IsoPackage deepClone() throws IOException, ClassNotFoundException {
		return (IsoPackage) super.deepClone();
	}
}
