/*
 * Unchecked exception for 8583 packet errors; the XML handler throws it when a required attribute
 * is missing, and callers need not declare it.
 */
package com.evsavex.smartpossdk.packet8583;

public class Packet8583Exception extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public Packet8583Exception() {
		super();
	}

	public Packet8583Exception(String message) {
		super(message);
	}

	public Packet8583Exception(String message, Throwable cause) {
		super(message, cause);
	}

	public Packet8583Exception(Throwable cause) {
		super(cause);
	}

}
