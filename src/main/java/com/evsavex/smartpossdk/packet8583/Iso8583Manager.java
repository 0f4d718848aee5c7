package com.evsavex.smartpossdk.packet8583;

import android.content.Context;

import com.evsavex.smartpossdk.utils.BCDHelper;
import com.evsavex.smartpossdk.utils.EncodeUtil;
import com.evsavex.smartpossdk.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * The 8583 packet manager. Reads the field layout from the ISO8583Config XML configuration
 * and sets, gets, packs and unpacks the fields of the message,
 * so as to achieve the goal of simplifying development.
 */
public class Iso8583Manager {
	/**
	 * Kept so that Load8583XMLconfigByTag and restore8583XMLconfig can build a new Xml8583Config
	 * later.
	 */
	private Context context = null;
	/**
	 * 8583 Packet field information
	 */
	private IsoPackage isoPackage = null;

	/**
	 * Instantiated 8583 packet, with config_file default configuration
	 * @param context Context
	 */
	public Iso8583Manager(Context context) {
		this.context = context;
		// The layout is read once per manager. Each instance holds its own field set, so two
		// managers do not share values.
		isoPackage = new Xml8583Config(context).readXml8583Bean();
	}

	/**
	 * Clears every field of the iso8583 message
	 * @throws UnsupportedEncodingException
	 */
	public void clean() throws UnsupportedEncodingException {

		// Every field in the package is cleared, whether or not it was set. Call this before
		// building each new message. Otherwise pack sends any field the new message did not set
		// with the value left over from the previous one.
		Iterator<IsoField> iter = isoPackage.iterator();
		while (iter.hasNext()) {
			IsoField isoField = iter.next();
			//有些字段没有变化，没人设置项，就容易残留上次的数据，情况该域的所有的的所有的数据
			isoField.clear();
			// Only the variable-length types get their length reset to 0. Without the reset, a
			// field that is not set again keeps the length from the last message. Fixed-length
			// types keep the length read from the configuration, because that length is their
			// layout.
			switch (isoField.getIsoType()) {
				case LLBINARY:
				case LLLBINARY:
				case LLVAR_NUMERIC:
				case LLLVAR_NUMERIC:
				case LLTRACK:
				case LLLTRACK:
				case LLVAR:
				case LLLVAR:
					isoField.setLength(0);
					break;

				default:
					break;
			}
		}

	}

	/**
	 *  set iso8583 Domain, String type
	 * @param bit Bit domain
	 * @param value Value
	 * @throws Packet8583Exception 8583Setting field exception
	 * @throws UnsupportedEncodingException Encoding Exception Format
	 */
	public void setBit(int bit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
			// String.valueOf(bit) turns the number into the string key, so bit 35 becomes "35".
			// setBit(35, v) and setBit("35", v) therefore reach the same field. A bit with no
			// field in the layout is ignored without an exception. Only an unloaded package
			// throws.
			IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
			if (isoField != null)
				isoField.setValue(value);
			// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Sets the value of the bit domain to the supplementaryCharacter character
	 * @param bit 	The number of the domain.
	 * @param value bit domain content
	 * @param supplementaryCharacter supplementary character
	 * @throws Packet8583Exception if error occurs
	 * @throws UnsupportedEncodingException
	 */
	public void setBit(int bit, String value, String supplementaryCharacter)
			throws Packet8583Exception, UnsupportedEncodingException {
		// The character must be exactly one char long. This check runs before the package check,
		// so a wrong length is reported even when the package is null. A null
		// supplementaryCharacter fails here with a NullPointerException.
		if (supplementaryCharacter.length() == 1) {
			if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
				if (isoField != null) {
					// The supplementary character is stored on the field along with the value. It
					// is applied only when the field exists in the layout.
					isoField.setSupplementaryCharacter(supplementaryCharacter);
					isoField.setValue(value);
				}
				// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
			} else {
				throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
			}
		} else {
			throw new Packet8583Exception("supplementaryCharacter length is error, should 1");
		}
	}

	/**
	 * Sets the value of the bit domain to the supplementaryCharacter character
	 * @param bit 	The number of the domain.
	 * @param value bit domain content
	 * @param supplementaryCharacter supplementary character
	 * @throws Packet8583Exception if error occurs
	 * @throws UnsupportedEncodingException
	 */
	public void setBit(String bit, String value, String supplementaryCharacter)
			throws Packet8583Exception, UnsupportedEncodingException {
		// Same rules as the int overload: a one-char supplementary character is checked first, and
		// an unknown bit is ignored.
		if (supplementaryCharacter.length() == 1) {
			if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
				IsoField isoField = isoPackage.getIsoField(bit);
				if (isoField != null) {
					isoField.setSupplementaryCharacter(supplementaryCharacter);
					isoField.setValue(value);
				}
				// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
			} else {
				throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
			}
		} else {
			throw new Packet8583Exception("supplementaryCharacter length is error, should 1");
		}
	}

	/**
	 * set 8583 domain specified content, String type.
	 * @param bit bit domain
	 * @param value domain value
	 * @throws Packet8583Exception 设置8583_field报文异常
	 * @throws UnsupportedEncodingException 编码格式异常
	 */
	public void setBit(String bit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
			IsoField isoField = isoPackage.getIsoField(bit);
			if (isoField != null)
				isoField.setValue(value);
			// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Delete the bit domain, that is, empty the bit domain data. int type
	 * @param bit Bit domain
	 * @throws Packet8583Exception 8583Delete bit domain exception
	 */
	public void deleteBit(int bit) throws Packet8583Exception {

		if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
			// An unknown bit is ignored. Only the value is cleared; the length is left as it is,
			// unlike in clean.
			IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
			// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
			if (isoField != null)
				isoField.clear();
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	/**
	 * Delete the bit domain, that is, empty the bit domain data. String type
	 * @param bit Bit domain
	 * @throws Packet8583Exception 8583Delete bit domain exception
	 */
	public void deleteBit(String bit) throws Packet8583Exception {

		if (isoPackage != null) {// and if the project is null, exception is thrown, 8583 instantiate isoPackage
			IsoField isoField = isoPackage.getIsoField(bit);
			// Otherwise, the isofield of the bit domain is empty, and the bit domain data of 8583 is not set.
			if (isoField != null)
				isoField.clear();
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	/**
	 * The byte[] domain data is set. The byte[]  is converted into a hexadecimal string of type string and assigned to the specified domain
	 * @param bit Bit domain
	 * @param value The value of byte[] domain
	 * @throws Packet8583Exception Abnormal package of 8583 domain
	 * @throws UnsupportedEncodingException 编码格式异常
	 */
	public void setBinaryBit(int bit, byte[] value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
			// A field holds its value as a string, so the bytes go through EncodeUtil.binary
			// first. getBitBytes reads the field back as bytes.
			if (isoField != null)
				isoField.setValue(EncodeUtil.binary(value));
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 *  The byte[] domain data is set. The byte[]  is converted into a hexadecimal string of type string and assigned to the specified domain
	 * @param bit Bit domain
	 * @param value The value of byte[] domain
	 * @throws Packet8583Exception Abnormal package of 8583 domain
	 * @throws UnsupportedEncodingException 编码格式异常
	 */
	public void setBinaryBit(String bit, byte[] value)
			throws Packet8583Exception, UnsupportedEncodingException {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(bit);
			if (isoField != null)
				isoField.setValue(EncodeUtil.binary(value));
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Gets the value of the specified item.
	 * @param bit Specifies a domain. Return to the original text
	 * @return Content
	 * @throws Packet8583Exception Package set exception
	 */
	public String getBit(int bit) throws Packet8583Exception {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
			// A bit with no field in the layout returns null, not an exception. Callers must tell
			// "not in layout" apart by checking for null.
			return isoField == null ? null : isoField.getValue();
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Gets the value of the specified item.
	 * @param bit Specifies a domain. Return to the original text
	 * @return Content
	 * @throws Packet8583Exception Package set exception
	 */
	public String getBit(String bit) throws Packet8583Exception {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(bit);
			return isoField == null ? null : isoField.getValue();
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Gets the value of the specified item.
	 * @param bit Specifies a domain.
	 * @return Content
	 * @throws Packet8583Exception Package set exception
	 */
	public byte[] getBitBytes(int bit) throws Packet8583Exception {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(String.valueOf(bit));
			// Returns null for a bit with no field in the layout, and otherwise the field's byte
			// form.
			return isoField == null ? null : isoField.getByteValue();
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * String-key form of getBitBytes(int). The key must match the layout's key exactly, such as
	 * "35".
	 */
	public byte[] getBitBytes(String bit) throws Packet8583Exception {
		if (isoPackage != null) {
			IsoField isoField = isoPackage.getIsoField(bit);
			return isoField == null ? null : isoField.getByteValue();
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setChildBit(int bit, int childBit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			// The outer field is used without the null check the inner field gets. If getIsoField
			// gives null for bit, this ends in a NullPointerException rather than a
			// Packet8583Exception. A missing child field is ignored silently. The same holds for
			// every child and grandchild method below.
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit));
				if (isoField != null) {
					isoField.setValue(value);
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setChildBit(String bit, String childBit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			// String-key form of setChildBit(int, int, String). Both keys are used as given, with
			// no conversion.
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit);
				if (isoField != null) {
					isoField.setValue(value);
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void deleteChildBit(int bit, int childBit) throws Packet8583Exception {

		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit));
				if (isoField != null)
					isoField.clear();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	public void deleteChildBit(String bit, String childBit) throws Packet8583Exception {

		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit);
				if (isoField != null)
					isoField.clear();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	public void setBinaryChildBit(int bit, int childBit, byte[] value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				// The bytes are converted with EncodeUtil.binary before they are stored, the same
				// as in setBinaryBit.
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit));
				if (isoField != null) {
					isoField.setValue(EncodeUtil.binary(value));
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setBinaryChildBit(String bit, String childBit, byte[] value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit);
				if (isoField != null) {
					isoField.setValue(EncodeUtil.binary(value));
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public String getChildBit(int bit, int childBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit));
				// Returns null if the child field is missing. It throws only when the outer field
				// has no children or the package is null.
				return isoField == null ? null : isoField.getValue();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public String getChildBit(String bit, String childBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit);
				return isoField == null ? null : isoField.getValue();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public byte[] getChildBitBytes(int bit, int childBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit));
				return isoField == null ? null : isoField.getByteValue();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public byte[] getChildBitBytes(String bit, String childBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit);
				return isoField == null ? null : isoField.getByteValue();
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setGrandChildBit(int bit, int childBit, int grandChildBit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				// Both levels must report ifHasChild, and each failure has its own message. The
				// path is looked up again from the top for each step, so it is bit, then childBit
				// under it, then grandChildBit under that.
				if (isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).getChild().getIsoField(String.valueOf(grandChildBit));
					if (isoField != null) {
						isoField.setValue(value);
					}
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setGrandChildBit(String bit, String childBit, String grandChildBit, String value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				if (isoPackage.getIsoField(bit).getChild().getIsoField(childBit).ifHasChild()) {
					// String-key form of the int overload. Each key must match the layout at its
					// own level.
					IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit).getChild().getIsoField(grandChildBit);
					if (isoField != null) {
						isoField.setValue(value);
					}
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void deleteGrandChildBit(int bit, int childBit, int grandChildBit) throws Packet8583Exception {

		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				if (isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).ifHasChild()) {
					// Clears only the grandchild field. The parent and child fields keep their
					// values.
					IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).getChild().getIsoField(String.valueOf(grandChildBit));
					if (isoField != null)
						isoField.clear();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	public void deleteGrandChildBit(String bit, String childBit, String grandChildBit) throws Packet8583Exception {

		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				if (isoPackage.getIsoField(bit).getChild().getIsoField(childBit).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit).getChild().getIsoField(grandChildBit);
					if (isoField != null)
						isoField.clear();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Delete bit domain failed，Uninstantiated the Iso8583Manager administration class.");
		}

	}

	public void setBinaryGrandChildBit(int bit, int childBit, int grandChildBit, byte[] value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				if (isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).ifHasChild()) {
					// The bytes go through EncodeUtil.binary before they are stored, as at the
					// other levels.
					IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).getChild().getIsoField(String.valueOf(grandChildBit));
					if (isoField != null) {
						isoField.setValue(EncodeUtil.binary(value));
					}
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public void setBinaryGrandChildBit(String bit, String childBit, String grandChildBit, byte[] value) throws Packet8583Exception,
			UnsupportedEncodingException {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				if (isoPackage.getIsoField(bit).getChild().getIsoField(childBit).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit).getChild().getIsoField(grandChildBit);
					if (isoField != null) {
						isoField.setValue(EncodeUtil.binary(value));
					}
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Failed to set the bit domain，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public String getGrandChildBit(int bit, int childBit, int grandChildBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				if (isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).ifHasChild()) {
					// Returns null if the grandchild field is missing. A missing child level
					// throws "do not have grandchild!" instead.
					IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).getChild().getIsoField(String.valueOf(grandChildBit));
					return isoField == null ? null : isoField.getValue();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public String getGrandChildBit(String bit, String childBit, String grandChildBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				if (isoPackage.getIsoField(bit).getChild().getIsoField(childBit).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit).getChild().getIsoField(grandChildBit);
					return isoField == null ? null : isoField.getValue();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public byte[] getGrandChildBitBytes(int bit, int childBit, int grandChildBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(String.valueOf(bit)).ifHasChild()) {
				if (isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(String.valueOf(bit)).getChild().getIsoField(String.valueOf(childBit)).getChild().getIsoField(String.valueOf(grandChildBit));
					return isoField == null ? null : isoField.getByteValue();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	public byte[] getGrandChildBitBytes(String bit, String childBit, String grandChildBit) throws Packet8583Exception {
		if (isoPackage != null) {
			if (isoPackage.getIsoField(bit).ifHasChild()) {
				if (isoPackage.getIsoField(bit).getChild().getIsoField(childBit).ifHasChild()) {
					IsoField isoField = isoPackage.getIsoField(bit).getChild().getIsoField(childBit).getChild().getIsoField(grandChildBit);
					return isoField == null ? null : isoField.getByteValue();
				} else {
					throw new Packet8583Exception("do not have grandchild!");
				}
			} else {
				throw new Packet8583Exception("do not have child!");
			}
		} else {
			throw new Packet8583Exception("Gets the corresponding bit domain failure，Uninstantiated the Iso8583Manager administration class.");
		}
	}

	/**
	 * Package the data field that has been set to the isoPackage
	 * @return The packet data is returned
	 * @throws Packet8583Exception
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public byte[] pack() throws Packet8583Exception, ClassNotFoundException, IOException {
		AbstractIsoMsgFactory factory = IsoMsgFactory.getInstance();
		// Unlike the setters, there is no check for a null isoPackage here. toString would throw
		// before anything is packed. The package text is logged twice, once with a Chinese label
		// and once with an English label.
		LogUtil.si(getClass(), LogUtil.LOG_8583, "组包时候的hashmap = "
				+ isoPackage.toString());
		LogUtil.si(getClass(), LogUtil.LOG_8583,"The hashmap of the package time = "
				+ isoPackage.toString());
		// Packs the fields as they currently stand. Nothing is cleared afterwards, so the values
		// stay in place for getMacData or a repeat pack.
		return factory.pack(isoPackage);
	}

	/**
	 * Unpacking data
	 * @param src Packet data
	 * @throws Exception
	 */
	public void unpack(byte[] src) throws Exception {

		AbstractIsoMsgFactory factory = IsoMsgFactory.getInstance();
		// src.length is read here, so a null src fails before the factory is reached. The full
		// input is logged in hex, once per label language.
		LogUtil.si(getClass(), LogUtil.LOG_8583, "解包数据为:"+BCDHelper.hex2DebugHexString(src, src.length));
		LogUtil.si(getClass(), LogUtil.LOG_8583,"Unpack data is:"+BCDHelper.hex2DebugHexString(src, src.length));
		// Unpacked values are written into the same isoPackage that the setters and pack use. Read
		// the results with getBit or getBitBytes after this returns. Loading another layout
		// discards them.
		factory.unpack(src, isoPackage);
		LogUtil.si(getClass(), LogUtil.LOG_8583,"Unpack the iosPackage data is:"
				+ isoPackage.toString());
		LogUtil.si(getClass(), LogUtil.LOG_8583,"解包完iosPackage数据为:"
				+ isoPackage.toString());

	}

	/**
	 * Adds the bitmap and packs the 8583 data from the start bit to the end bit, as used for the MAC
	 * @param startBit Start bit
	 * @param endBit End bit
	 * @return MAC data
	 * @throws Packet8583Exception
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public byte[] getMacData(String startBit, String endBit) throws Packet8583Exception, ClassNotFoundException, IOException {
		AbstractIsoMsgFactory factory = IsoMsgFactory.getInstance();
		// The bitmap is added to the live isoPackage before the range is packed. The MAC data then
		// covers the fields that are set at this point. Set every field that must be covered
		// before calling this.
		factory.addBitmap(isoPackage);
		// startBit and endBit are field keys in the same string form that getIsoField takes, such
		// as "2" or "64".
		return factory.pack(isoPackage, startBit, endBit);
	}

	/**
	 *  Returns the ISO8583 package field data
	 * @return the field data as a string
	 */
	public String getBitString() {
		// Not guarded against a null isoPackage, unlike the set and get methods.
		return isoPackage.toString();
	}

	/**
	 * Loading the 8583 Packet Domain Configuration
	 * @param xml8583tag 8583 XML field
	 */
	public void Load8583XMLconfigByTag(String xml8583tag) {
		Xml8583Config config = new Xml8583Config(context);
		// ISO8583CONFIG must be assigned before readXml8583Bean, because the read uses whatever
		// tag is set at that moment. The result replaces isoPackage as a whole, so every value set
		// before this call is dropped. All later set, get, pack and unpack calls use the new
		// layout.
		config.ISO8583CONFIG = xml8583tag;
		isoPackage = config.readXml8583Bean();
	}

	/**
	 * Restore the 8583 fields to default
	 */
	public void restore8583XMLconfig() {
		Xml8583Config config = new Xml8583Config(context);
		// "ISO8583Config" is the same tag the constructor's default load uses. Like
		// Load8583XMLconfigByTag, this builds a new package, so earlier field values are lost.
		config.ISO8583CONFIG = "ISO8583Config";
		isoPackage = config.readXml8583Bean();
	}
}
