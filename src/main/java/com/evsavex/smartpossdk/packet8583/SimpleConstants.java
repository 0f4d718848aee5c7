/*
 * Shared string constants: the GBK charset name and the bitmap and msgid keys.
 */
package com.evsavex.smartpossdk.packet8583;

/**
 * 常用常量
 */
public class SimpleConstants {
	
	/**
	 * 编码
	 */
	public static final String ENCODING = "GBK";
	public static final String BITMAP = "bitmap";
	public static final String MSGID = "msgid";
}
