/*
 * Holds one ISO 8583 field: its definition (type name, length, alignment, length-prefix style, pad
 * character) and its value, kept both as a string and as bytes. setValue pads or truncates a
 * string through format and encodes it to bytes, while setByteValue decodes received bytes back to
 * a string; both set the checked flag that decides what gets packed. A field that has children
 * acts as a nested bitmap: packChild writes a bitmap of its checked children followed by each
 * child's length prefix and bytes, and unpackChild reads the same layout back, recursing into
 * nested bitmaps. Values must be set before packChild, because it reads each child's length and
 * byteValue as they stand.
 */
package com.evsavex.smartpossdk.packet8583;

import com.evsavex.smartpossdk.utils.BCDASCII;
import com.evsavex.smartpossdk.utils.BCDHelper;
import com.evsavex.smartpossdk.utils.EncodeUtil;
import com.evsavex.smartpossdk.utils.LogUtil;
import com.evsavex.smartpossdk.utils.SimpleUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IsoField implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** field id */
	public static final String ID_KEY = "id";
	/** field type */
	public static final String TYPE = "type";
	/** field length */
	public static final String LENGTH = "length";
	/** align "left"、"right" */
	public static final String ALIGN = "align";
	/** lengthType "bcd"、"hex" */
	public static final String LENGTHTYPE = "lengthType";
	public static final String FILL = "fill";
	/** field id */
	private String id;
	/** field type */
	private String type;
	/** length of the field */
	private int length = 0;
	/** align "left"、"right" */
	private String align = "";
	/** lengthType "bcd"、"hex" */
	private String lengthType = "bcd";
	private String fill = "0";
	/** field string value */
	private String value;
	/** field byte value */
	private byte[] byteValue;
	/** field type enum */
	private IsoType isoType;
	/**
	 * Nested fields, created by the first addChild call; hasChild turns true there and is never
	 * reset.
	 */
	private IsoPackageChild child;
	private boolean hasChild = false;
	/**
	 * Set by setValue and setByteValue, cleared by clear or when the type has no encoding branch.
	 */
	private boolean checked = false;
	/** 添加补充字节 **/
	private String supplementaryCharacter = "0";

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public String getFill()
	{
		return fill;
	}

	public void setFill(String fill)
	{
		this.fill = fill;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public IsoType getIsoType()
	{
		// The enum is resolved from the type string once and cached. Enum.valueOf throws
		// IllegalArgumentException for an unknown name and NullPointerException when type is null.
		if (isoType == null) isoType = IsoType.valueOf(type);
		return isoType;
	}

	public String getValue()
	{
		return value;
	}

	public String getSupplementaryCharacter()
	{
		return supplementaryCharacter;
	}

	public void setSupplementaryCharacter(String supplementaryCharacter)
	{
		this.supplementaryCharacter = supplementaryCharacter;
	}

	/**
	 * A parent counts as checked when its own flag is set or any child or grandchild is checked,
	 * so a nested bitmap is packed as soon as one of its leaves has a value. Each call logs, and
	 * the nested isChecked calls log again.
	 */
	public boolean isChecked()
	{
		LogUtil.si(getClass(), LogUtil.LOG_8583, "获取" + id + "的isChecked = " + checked + "\n");
		LogUtil.si(getClass(), LogUtil.LOG_8583, "Get " + id + " isChecked = " + checked + "\n");
		if (this.hasChild)
		{
			for (IsoField field : child)
			{
				if (field.ifHasChild())
				{
					for (IsoField isoField : field.getChild())
					{
						if (isoField.isChecked()) return true;
					}
				}
				if (field.isChecked()) return true;
			}
		}
		return this.checked;
	}

	public byte[] getByteValue()
	{
		return byteValue;
	}

	/**
	 * 打包二级域
	 */
	public byte[] packChild() throws Exception
	{
		// Only a field with children packs anything; a leaf returns null.
		if (hasChild)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			List<Integer> fieldNumbers = new ArrayList<Integer>(child.getCheckedSize());
			for (IsoField isoField : child)
			{
				// Only numeric ids become bitmap bits, so a checked child with a non-numeric id
				// still has its data written but no bit set.
				if (isoField.isChecked() && SimpleUtil.isNumeric(isoField.getId())) fieldNumbers.add(Integer.valueOf(isoField.getId()));
			}
			BitMap bitMap = new BitMap(this.child.size());
			byte[] bitMapBytes = bitMap.addBits(fieldNumbers);
			// The bitmap is cut to whole bytes for the child count, e.g. 12 children give 12 / 8 +
			// 1 = 2 bytes and 64 give 8.
			byte[] returnBytes = new byte[child.size() / 8 + (child.size() % 8 > 0 ? 1 : 0)];
			System.arraycopy(bitMapBytes, 0, returnBytes, 0, returnBytes.length);
			baos.write(returnBytes);
			for (IsoField isoField : child)
			{
				if (isoField.isChecked())
				{
					// STEP 1. 写长度
					byte[] byteLength;
					// Only variable types get a prefix; NUMERIC, CHAR and BINARY are written at
					// their formatted size with none.
					switch (isoField.getIsoType())
					{
						case LLVAR_NUMERIC:
						case LLVAR:
						case LLBINARY:
							byteLength = new byte[1];
							if (isoField.getLengthType().trim().equals("hex"))
							{
								// One raw byte, so a length above 255 does not fit in it.
								byteLength[0] = (byte) isoField.getLength();
							}
							else
							{
								byteLength = EncodeUtil.bcd(isoField.getLength(), 1);
							}
							baos.write(byteLength);
							break;
						case LLLVAR_NUMERIC:
						case LLLBINARY:
						case LLLVAR:
							byteLength = new byte[2];
							if (isoField.getLengthType().trim().equals("hex"))
							{
								// The length is split as quotient and remainder of 255, e.g. 300
								// gives 1 and 45; unpackChild multiplies the first byte by 255 to
								// reverse it.
								byteLength[0] = (byte) (isoField.getLength() / 255);
								byteLength[1] = (byte) (isoField.getLength() % 255);
							}
							else
							{
								byteLength = EncodeUtil.bcd(isoField.getLength(), 2);
							}
							baos.write(byteLength);
							break;
						case LLTRACK:
							// Track length counts digits, and the prefix carries the bytes of the
							// packed value, pad included, e.g. 37 digits are sent as 19.
							byteLength = new byte[1];
							if (isoField.getLengthType().trim().equals("hex"))
							{
								byteLength[0] = (byte) ((isoField.getLength() + 1) / 2);
							}
							else
							{
								byteLength = EncodeUtil.bcd((isoField.getLength() + 1) / 2, 1);
							}
							baos.write(byteLength);
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "2磁道设置包长度:" + EncodeUtil.hex(byteLength) + "\n");
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Length of the track2 setting:" + EncodeUtil.hex(byteLength) + "\n");
							break;
						case LLLTRACK:
							byteLength = new byte[2];
							if (isoField.getLengthType().trim().equals("hex"))
							{
								// The same split is applied to the packed byte count, e.g. 37
								// digits give 19 bytes, sent as 0 and 19.
								byteLength[0] = (byte) ((isoField.getLength() + 1) / 2 / 255);
								byteLength[1] = (byte) ((isoField.getLength() + 1) / 2 % 255);
							}
							else
							{
								byteLength = EncodeUtil.bcd((isoField.getLength() + 1) / 2, 2);
							}
							baos.write(byteLength);
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "3磁道打包设置包长度:" + EncodeUtil.hex(byteLength) + "\n");
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Package length of track3 package:" + EncodeUtil.hex(byteLength) + "\n");
							break;
						// A nested bitmap's whole packed block replaces the prefix and data; if
						// packing it throws, the trace is printed, nothing is written for that
						// child and the loop goes on.
						case BITMAPCHILD:
							try
							{
								baos.write(isoField.packChild());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							break;
						default:
							break;
					}

					// STEP 2. 写数据
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, isoField.getId() + ":" + EncodeUtil.hex(isoField.getByteValue()));
					// A nested bitmap's bytes were already written above, and its byteValue is not
					// used here.
					if (isoField.getIsoType() != IsoType.BITMAPCHILD)
					{
						baos.write(isoField.getByteValue());
					}
				}
				else
				{
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "不是需要打包的key:" + isoField.getId() + "\n");
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Not the key that needs to be packaged:" + isoField.getId() + "\n");
				}
			}
			return baos.toByteArray();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Unpacks the child fields starting at the given position.
	 *
	 * @return number of bytes consumed, counted from position
	 */
	public int unpackChild(byte[] byteFields, int position) throws Exception
	{
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>");
		if (hasChild)
		{
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>haschild");
			// For a parent, length is the size of its bitmap in bytes, and the children's data
			// starts right after it.
			checkRange(byteFields, position, length);
			byte[] bitmapBytes = new byte[length];
			System.arraycopy(byteFields, position, bitmapBytes, 0, length);
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>bitmap  " + BCDHelper.bcdToString(bitmapBytes, 0, length));
			BitMap bitMap = new BitMap(bitmapBytes);
			int index;
			int len;
			// bytes read so far, relative to position
			int read = this.length;
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position " + read);
			for (IsoField field : child)
			{
				// Every child id must parse as an integer here, or Integer.valueOf throws
				// NumberFormatException; id n is tested at bit n - 1, so id 1 is the first bit.
				index = Integer.valueOf(field.getId());
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>index " + index);
				if (bitMap.getBit(index - 1) == 1)
				{
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>hasbit");
					byte[] subByte = null;
					len = 0;
					int start = position + read;
					int realLength;
					switch (field.getIsoType())
					{
						case NUMERIC:
						case CHAR:
						case BINARY:
							// Fixed types copy length bytes as they stand; for NUMERIC that is
							// bytes, not digits.
							len = field.getLength();
							checkRange(byteFields, start, len);
							subByte = new byte[field.getLength()];
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, field.getId());
							System.arraycopy(byteFields, start, subByte, 0, len);
							break;
						case LLVAR_NUMERIC:
							// 局部扩展类型两位数BCD字节
							byte[] llNumericPrefix = new byte[1];
							llNumericPrefix[0] = byteFields[start];
							if (field.getLengthType().trim().equals("hex"))
							{
								realLength = llNumericPrefix[0] & 0xff;
							}
							else
							{
								// The BCD prefix is read by printing its hex and parsing that as
								// decimal, e.g. byte 0x19 gives "19" and 19.
								realLength = Integer.valueOf(EncodeUtil.hex(llNumericPrefix));
							}
							field.setLength(realLength);
							// The prefix counts digits and the data holds two per byte, so 19
							// digits take 19 / 2 + 1 = 10 bytes; length keeps the digit count for
							// setByteValue to trim the pad.
							realLength = realLength / 2 + realLength % 2;
							checkRange(byteFields, start + 1, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 1, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 1;
							break;
						case LLVAR:
						case LLBINARY:
							// 局部扩展类型两位数BCD字节
							byte[] llPrefix = new byte[1];
							llPrefix[0] = byteFields[start];
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "llvarLen:" + llPrefix[0]);
							if (field.getLengthType().trim().equals("hex"))
							{
								realLength = llPrefix[0] & 0xff;
							}
							else
							{
								realLength = Integer.valueOf(EncodeUtil.hex(llPrefix));
							}
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "field.setLength():" + realLength);
							// For these types the prefix is already a byte count and is stored as
							// the field length.
							field.setLength(realLength);
							checkRange(byteFields, start + 1, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 1, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 1;
							break;
						case LLLVAR_NUMERIC:
							// 局部扩展类型两位数BCD字节
							byte[] lllNumericPrefix = new byte[2];
							lllNumericPrefix[0] = byteFields[start];
							lllNumericPrefix[1] = byteFields[start + 1];
							if (field.getLengthType().trim().equals("hex"))
							{
								// Reverses the quotient and remainder split of packChild, e.g.
								// bytes 1 and 45 give 1 * 255 + 45 = 300.
								realLength = (lllNumericPrefix[0] & 0xff) * 255 + (lllNumericPrefix[1] & 0xff);
							}
							else
							{
								// Two BCD bytes give up to four decimal digits, e.g. 0x01 0x23
								// read as "0123" and 123.
								realLength = Integer.valueOf(EncodeUtil.hex(lllNumericPrefix));
							}
							field.setLength(realLength);
							realLength = realLength / 2 + realLength % 2;
							checkRange(byteFields, start + 2, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 2, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 2;
							break;
						case LLLBINARY:
						case LLLVAR:
							// 局部扩展类型两位数BCD字节
							byte[] lllPrefix = new byte[2];
							lllPrefix[0] = byteFields[start];
							lllPrefix[1] = byteFields[start + 1];
							if (field.getLengthType().trim().equals("hex"))
							{
								realLength = (lllPrefix[0] & 0xff) * 255 + (lllPrefix[1] & 0xff);
							}
							else
							{
								realLength = Integer.valueOf(EncodeUtil.hex(lllPrefix));
							}
							field.setLength(realLength);
							checkRange(byteFields, start + 2, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 2, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 2;
							break;
						case LLTRACK:
							// 局部扩展类型两位数BCD字节
							byte[] llTrackPrefix = new byte[1];
							llTrackPrefix[0] = byteFields[start];
							if (field.getLengthType().trim().equals("hex"))
							{
								realLength = llTrackPrefix[0] & 0xff;
							}
							else
							{
								realLength = Integer.valueOf(EncodeUtil.hex(llTrackPrefix));
							}
							// The track prefix counts bytes, so length is set to twice that in
							// digits; a track packed from 37 digits reads back with length 38.
							field.setLength(realLength * 2);
							checkRange(byteFields, start + 1, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 1, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 1;
							break;
						case LLLTRACK:
							// 局部扩展类型两位数BCD字节
							byte[] lllTrackPrefix = new byte[2];
							lllTrackPrefix[0] = byteFields[start];
							lllTrackPrefix[1] = byteFields[start + 1];
							if (field.getLengthType().trim().equals("hex"))
							{
								realLength = (lllTrackPrefix[0] & 0xff) * 255 + (lllTrackPrefix[1] & 0xff);
							}
							else
							{
								realLength = Integer.valueOf(EncodeUtil.hex(lllTrackPrefix));
							}
							field.setLength(realLength * 2);
							checkRange(byteFields, start + 2, realLength);
							// 局部扩展类型长度字节
							subByte = new byte[realLength];
							// 局部扩展类型数据字节
							System.arraycopy(byteFields, start + 2, subByte, 0, realLength);
							// 本轮域长度增加扩展类型BCD总长度
							len = realLength + 2;
							break;
						case BITMAPCHILD:
							try
							{
								// The nested call returns the bytes it consumed, bitmap included,
								// which then advance read like any other field.
								len = field.unpackChild(byteFields, start);
							}
							catch (Exception e)
							{
								// A nested child that cannot be read fails the whole unpack, as a
								// short field does.
								throw new IllegalArgumentException(e);
							}
							break;
						default:
							break;
					}

					// Nested bitmaps carry no value of their own; setByteValue also marks the
					// child checked.
					if (field.getIsoType() != IsoType.BITMAPCHILD)
					{
						field.setByteValue(subByte);
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "subByte:" + BCDHelper.hex2DebugHexString(subByte, subByte.length) + "\n" + field.toString());
					}
					// Only fields whose bit is set move the read offset; absent fields take no
					// bytes.
					read += len;
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position " + read);
				}
			}
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position end " + read);
			return read;
		}
		else
		{
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>length end " + length);
			// A leaf reports its configured length as the bytes it spans.
			return length;
		}
	}

	/**
	 * Rejects any range that leaves the array; comparing count with data.length - offset avoids
	 * the int overflow that offset + count could cause.
	 */
	private static void checkRange(byte[] data, int offset, int count)
	{
		if (data == null || count < 0 || offset < 0 || offset > data.length || count > data.length - offset)
		{
			throw new java.lang.IllegalArgumentException("Field data out of range: offset " + offset + ", length " + count);
		}
	}

	/**
	 * Stores the bytes, marks the field checked and decodes a string by type; types with no
	 * branch, such as BITMAPCHILD, end up unchecked.
	 */
	public void setByteValue(byte[] byteValue) throws UnsupportedEncodingException
	{
		this.byteValue = byteValue;
		this.checked = true;
		switch (getIsoType())
		{
			case LLVAR_NUMERIC:
			case LLLVAR_NUMERIC:
				this.value = EncodeUtil.hex(byteValue);
				// An odd digit count leaves one pad digit in the last byte, e.g. 5 digits in 3
				// bytes give 6 hex characters and one is dropped, from the end when left-aligned,
				// else from the front. This relies on length already holding the digit count, as
				// unpackChild sets it before this call.
				if (this.value.length() == this.length + 1)
				{
					if (this.align.equals("left"))
					{
						this.value = this.value.substring(0, this.value.length() - 1);
					}
					else
					{
						this.value = this.value.substring(1, this.value.length());
					}
				}
				break;
			case LLBINARY:
			case LLLBINARY:
			case BINARY:
				this.value = EncodeUtil.binary(byteValue);
				break;
			case LLVAR:
			case LLLVAR:
			case CHAR:
				this.value = new String(byteValue, SimpleConstants.ENCODING);
				break;
			case LLTRACK:
			case LLLTRACK:
			case NUMERIC:
				this.value = EncodeUtil.hex(byteValue);
				break;
			default:
				this.checked = false;
				break;
		}
	}

	public void setValue(String value) throws UnsupportedEncodingException
	{
		// checked is set before format runs, so it stays true even when format throws.
		this.checked = true;
		// 初始化
		this.value = value;
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "before format id = " + this.id + " value = " + value + " length = " + this.length);
		// 根据不同的对齐方式，和是否为数字值
		this.format(this.value, this.length);
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "after format id = " + this.id + " value = " + value + " length = " + this.length);
		if (this.value != null)
		{
			switch (getIsoType())
			{
				case LLVAR_NUMERIC:
				case LLLVAR_NUMERIC:
				case LLTRACK:
				case LLLTRACK:
				case NUMERIC:
					// format has already padded these types to an even digit count, so the BCD
					// conversion fills whole bytes.
					this.byteValue = BCDASCII.fromASCIIToBCD(this.value, 0, this.value.length(), true);
					break;
				case LLVAR:
				case LLLVAR:
				case CHAR:
					this.byteValue = this.value.getBytes(SimpleConstants.ENCODING);
					break;
				case LLBINARY:
				case LLLBINARY:
				case BINARY:
					this.byteValue = EncodeUtil.binary(this.value);
					break;
				default:
					this.checked = false;
					break;
			}
		}
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "id = " + this.id + " value = " + EncodeUtil.hex(this.byteValue));
	}

	/**
	 * Pads or truncates this.value to the field's wire form and sets this.length to what packChild
	 * will put in the prefix. Apart from the CHAR length test, it works on this.value rather than
	 * the value argument, so the field value must be set first.
	 */
	public void format(String value, int length) throws UnsupportedEncodingException
	{
		if (isoType == null) isoType = IsoType.valueOf(type);
		switch (isoType)
		{
			case LLVAR_NUMERIC:
			case LLLVAR_NUMERIC:
				// The digit count is taken before padding, so 5 digits keep length 5 while the
				// value becomes 6 digits in 3 bytes.
				this.length = this.value.length();
				if (this.value.length() % 2 == 1)
				{
					if (this.align.equals("left"))
					{
						this.value = EncodeUtil.addBlankRight(this.value, 1, this.supplementaryCharacter);
					}
					else
					{
						this.value = EncodeUtil.addBlankLeft(this.value, 1, this.supplementaryCharacter);
					}
				}
				break;
			case LLVAR:
			case LLLVAR:
				// Counted in encoded bytes, so characters that encode to more than one byte count
				// more than once.
				this.length = this.value.getBytes(SimpleConstants.ENCODING).length;
				break;
			case LLBINARY:
			case LLLBINARY:
				// A partial byte counts, since the value is padded to it below.
				this.length = (this.value.length() + 7) / 8;
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "format ------- lllbinary");
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.value.length() = " + this.value.length());
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.length = " + this.length);
				// The bit string is padded to a multiple of 8, e.g. 10 bits get 6 pad bits and
				// become 16, giving length 2.
				if (this.value.length() % 8 != 0)
				{
					if (this.align.equals("left"))
					{
						this.value = EncodeUtil.addBlankRight(this.value, 8 - this.value.length() % 8, this.supplementaryCharacter);
					}
					else
					{
						this.value = EncodeUtil.addBlankLeft(this.value, 8 - this.value.length() % 8, this.supplementaryCharacter);
					}
				}
				break;
			case LLTRACK:
			case LLLTRACK:
				// Tracks keep their digit count as length, and packChild halves it into a byte
				// count for the prefix.
				this.length = this.value.length();
				if (this.value.length() % 2 == 1)
				{
					if (this.align.equals("left"))
					{
						this.value = EncodeUtil.addBlankRight(this.value, 1, this.supplementaryCharacter);
					}
					else
					{
						this.value = EncodeUtil.addBlankLeft(this.value, 1, this.supplementaryCharacter);
					}
				}
				break;
			case NUMERIC:
				// NUMERIC length is in bytes, so a field of length 6 holds 12 digits; a shorter
				// value is padded to 12 and a longer one throws.
				int maxLength = length * 2;
				if (this.value.length() <= maxLength)
				{
					if (this.align.equals("left"))
					{
						this.value = EncodeUtil.addBlankRight(this.value, maxLength - this.value.length(), this.supplementaryCharacter);
					}
					else
					{
						this.value = EncodeUtil.addBlankLeft(this.value, maxLength - this.value.length(), this.supplementaryCharacter);
					}
				}
				else
				{
					throw new java.lang.IllegalArgumentException("Data fields " + this.id + "outlength，A value of:" + this.value + "，the convention length is" + length);
				}
				break;
			case CHAR:
				// The parameter value is compared here; a longer value is cut to length characters
				// and a shorter one is padded with spaces by its byte shortfall. length is then
				// reset to the final byte count.
				if (value.length() > length)
				{
					this.value = this.value.substring(0, length);
				}
				else if (value.length() < length)
				{
					if (this.align.equals("right"))
					{
						this.value = EncodeUtil.addBlankLeft(this.value, this.length - value.getBytes(SimpleConstants.ENCODING).length, " ");
					}
					else
					{
						this.value = EncodeUtil.addBlankRight(this.value, this.length - value.getBytes(SimpleConstants.ENCODING).length, " ");
					}
				}
				this.length = this.value.getBytes(SimpleConstants.ENCODING).length;
				break;
			case BINARY:
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "format ------- binary");
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.value.length() = " + this.value.length());
				int valueLength = this.value.length();
				// Binary values are bit strings padded or cut to exactly length * 8 bits.
				if (valueLength < this.length * 8)
				{
					if (this.align.equals("left"))
					{
						this.value = EncodeUtil.addBlankRight(this.value, length * 8 - valueLength, this.supplementaryCharacter);
					}
					else
					{
						this.value = EncodeUtil.addBlankLeft(this.value, length * 8 - valueLength, this.supplementaryCharacter);
					}
				}
				else if (valueLength > this.length * 8)
				{
					this.value = this.value.substring(0, this.length * 8);
				}
				break;
			// Any type without a branch, BITMAPCHILD included, throws, so setValue cannot be used
			// on a nested bitmap.
			default:
				throw new java.lang.IllegalArgumentException("Parameter types that are not supported：" + isoType);
		}
	}

	@Override
	public String toString()
	{
		return "IsoField [id=" + id + ", type=" + type + ", length=" + length + ", align=" + align + ", lengthType=" + lengthType + ", fill=" + fill + ", value=" + value + ", byteValue=" + Arrays.toString(byteValue) + ", isoType=" + isoType + ", child=" + child + ", hasChild=" + hasChild + ", checked=" + checked +
				",supplementaryCharacter=" + this.supplementaryCharacter + "]";
	}

	/**
	 * Uses the same numeric-id test that packChild applies before setting a bitmap bit.
	 */
	public boolean isAppData()
	{
		return SimpleUtil.isNumeric(this.id);
	}

	public String getAlign()
	{
		return align;
	}

	public void setAlign(String align)
	{
		this.align = align;
	}

	public String getLengthType()
	{
		return lengthType;
	}

	public void setLengthType(String lengthType)
	{
		this.lengthType = lengthType;
	}

	public void addChild(IsoField isoField)
	{
		if (child == null)
		{
			child = new IsoPackageChild();
		}
		child.add(isoField);
		hasChild = true;
	}

	public IsoPackageChild getChild()
	{
		return child;
	}

	public boolean ifHasChild()
	{
		return hasChild;
	}

	/**
	 * Resets the value and checked flag down the whole tree; this field's own length is kept.
	 */
	public void clear()
	{
		this.value = null;
		this.byteValue = null;
		this.checked = false;
		if (child != null)
		{
			for (IsoField field : child)
			{
				field.clear();
				// Variable-length children get length 0, so the next setValue or unpack sets it
				// afresh; fixed lengths come from the definition and stay.
				switch (field.getIsoType())
				{
					case LLVAR_NUMERIC:
					case LLVAR:
					case LLBINARY:
					case LLLVAR_NUMERIC:
					case LLLBINARY:
					case LLLVAR:
					case LLTRACK:
					case LLLTRACK:
						field.setLength(0);
						break;
					default:
						break;
				}

			}
		}
	}
}
