/*
 * Field types read from configuration; BITMAPCHILD makes the XML handler collect nested elements.
 */
package com.evsavex.smartpossdk.packet8583;

public enum IsoType{
	BINARY,
	CHAR,
	NUMERIC,
	LLVAR,
	LLLVAR,
	LLVAR_NUMERIC,
	LLLVAR_NUMERIC,
	LLBINARY,
	LLLBINARY,
	LLTRACK,
	LLLTRACK,
	
	BITMAPCHILD//子位图数据，含有子域
}
