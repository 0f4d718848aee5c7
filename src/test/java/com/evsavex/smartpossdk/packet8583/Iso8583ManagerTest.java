/*
 * Checks ISO 8583 packing both through Iso8583Manager and through IsoMsgFactory with hand-built
 * IsoPackage layouts. The usual path sets values by field number, packs them to bytes, and unpacks
 * those bytes into a second manager or a deep-cloned layout. It then compares each value, and a
 * repack byte for byte. Expected bytes are read back as hex, so the assertions pin the wire
 * format: bit maps, length prefixes and padding. Other tests cover child and grandchild fields,
 * the switch to a 128-bit map, MAC data ranges, clean, and failures on short data or bad layouts.
 */
package com.evsavex.smartpossdk.packet8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.evsavex.smartpossdk.utils.BCDHelper;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class Iso8583ManagerTest {

	/**
	 * The PAN has 19 digits, an odd count, so field 2 shows the right-hand pad nibble.
	 */
	private static final String PAN = "6222021234567890123";
	// 37 digits: the packed track takes 19 bytes, the last one padded
	private static final String TRACK2 = "6222021234567890123D25122010000000001";

	private Iso8583Manager newManager() {
		return new Iso8583Manager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Gives the bytes from index from up to to - 1 as hex, two characters per byte.
	 */
	private static String hex(byte[] b, int from, int to) {
		return BCDHelper.bcdToString(b, from, to - from);
	}

	@Test
	public void packedMessageUnpacksFieldByFieldInASecondManager() throws Exception {
		Iso8583Manager sender = newManager();
		sender.setBit("msgid", "0200");
		sender.setBit(2, PAN);
		sender.setBit(4, "1234");
		sender.setBit("11", "000001");
		sender.setBit(35, TRACK2);
		sender.setBit(36, "12345678901");
		sender.setBit(37, "ABC");
		sender.setBit(44, "hello");
		sender.setBinaryBit(45, new byte[] { 1, 2, (byte) 0xFF });
		sender.setBit(48, "12345");
		sender.setBinaryBit(52, new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		byte[] icData = new byte[300];
		icData[299] = 0x55;
		sender.setBinaryBit("55", icData);
		sender.setBit(63, "abc");
		// The map reads 50 20 00 00 38 19 12 02. Fields 2 and 4 set 0x40 and 0x10 of byte one, and
		// 11 sets 0x20 of byte two. Fields 35, 36 and 37 give 0x38 in byte five, 44, 45 and 48
		// give 0x19, 52 and 55 give 0x12, and 63 gives 0x02.
		byte[] packed = sender.pack();

		// msgid, the 64-bit map of fields 2 4 11 35 36 37 44 45 48 52 55 63, then field 2 with its
		// BCD digit count and the odd digit padded on the right
		assertEquals("0200" + "5020000038191202" + "19" + "6222021234567890123" + "0",
				hex(packed, 0, 21));
		// 55 has the hex length prefix 300 = 1 * 255 + 45; 63 ends the message with "003abc"
		assertEquals("012D", hex(packed, packed.length - 308, packed.length - 306));
		// The 012D prefix sits 308 bytes from the end because field 55's 300 data bytes and the 6
		// bytes of field 63 follow its 2 bytes.
		assertEquals("303033616263", hex(packed, packed.length - 6, packed.length));
		// track prefixes count the bytes that follow: 19 for field 35, 6 for field 36
		assertEquals("19", hex(packed, 30, 31));
		// Field 35 starts at byte 30: 2 for msgid, 8 for the map, 11 for field 2, 6 for field 4's
		// twelve digits and 3 for field 11. Its 19 bytes end at 50, where field 36's two-byte
		// prefix sits.
		assertEquals("0006", hex(packed, 50, 52));

		Iso8583Manager receiver = newManager();
		receiver.unpack(packed);
		assertEquals("0200", receiver.getBit("msgid"));
		assertEquals(PAN, receiver.getBit(2));
		// Field 4 comes back zero-padded to 12 digits, and those 12 digits are also what repacks.
		assertEquals("000000001234", receiver.getBit(4));
		assertEquals("000001", receiver.getBit(11));
		// The 37 digits fill 19 bytes with a pad nibble, which comes back as a trailing 0; field
		// 36's 11 digits do the same.
		assertEquals(TRACK2 + "0", receiver.getBit(35));
		assertEquals("123456789010", receiver.getBit(36));
		// Field 37 comes back padded with spaces to 12 characters.
		assertEquals("ABC         ", receiver.getBit(37));
		assertEquals("hello", receiver.getBit(44));
		assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, receiver.getBitBytes(45));
		// getBit on a binary field gives each byte as 8 bits, most significant first.
		assertEquals("00000001" + "00000010" + "11111111", receiver.getBit(45));
		assertEquals("12345", receiver.getBit(48));
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 }, receiver.getBitBytes("52"));
		assertArrayEquals(icData, receiver.getBitBytes(55));
		assertEquals("abc", receiver.getBit(63));
		// A field that was never set reads as null.
		assertNull(receiver.getBit(3));

		// the received message packs again to the same bytes, and MAC data over 35 to 44 is
		// exactly those fields' bytes on the wire
		assertArrayEquals(packed, receiver.pack());
		// Bytes 30 to 76 run from field 35's prefix to the end of field 44.
		assertArrayEquals(Arrays.copyOfRange(packed, 30, 77), receiver.getMacData("35", "44"));
	}

	/**
	 * Builds a fixed-length field; for NUMERIC the length counts bytes, so msgid's "0200" fits
	 * length 2.
	 */
	private static IsoField field(String id, String type, int length) {
		IsoField field = new IsoField();
		field.setId(id);
		field.setType(type);
		field.setLength(length);
		return field;
	}

	/**
	 * Builds a variable-length field whose length prefix is written as lengthType says, hex or
	 * ascii.
	 */
	private static IsoField field(String id, String type, String lengthType) {
		IsoField field = field(id, type, 0);
		field.setLengthType(lengthType);
		return field;
	}

	@Test
	public void variableLengthFieldsUnpackAsPackWroteThem() throws Exception {
		IsoPackage layout = new IsoPackage();
		layout.add(field("msgid", "NUMERIC", 2));
		layout.add(field("bitmap", "BINARY", 8));
		layout.add(field("2", "LLVAR_NUMERIC", "hex"));
		layout.add(field("3", "LLLVAR_NUMERIC", "hex"));
		layout.add(field("4", "LLVAR_NUMERIC", "ascii"));
		layout.add(field("5", "LLLVAR_NUMERIC", "ascii"));
		layout.add(field("6", "LLTRACK", "ascii"));
		layout.add(field("7", "LLLTRACK", "ascii"));
		layout.add(field("8", "LLBINARY", "hex"));
		// Field 9 holds its children behind its own one-byte map.
		IsoField parent = field("9", "BITMAPCHILD", 1);
		parent.addChild(field("1", "LLVAR_NUMERIC", "hex"));
		parent.addChild(field("2", "LLLVAR_NUMERIC", "hex"));
		parent.addChild(field("3", "LLTRACK", "hex"));
		layout.add(parent);
		// The layout is cloned before any value is set, so the receiver has the layout but no
		// values.
		IsoPackage receiver = layout.deepClone();
		// digit counts 11 (hex 0B) and 21 (hex 00 15); odd tracks; a binary value of three bits
		String[] values = { "12345678901", "123456789012345678901", "12345", "123", "1234567", "123456", "101" };
		layout.getIsoField("msgid").setValue("0200");
		for (int i = 0; i < values.length; i++) {
			// Index i + 2 skips msgid and bitmap, so the values go to fields 2 through 8.
			layout.get(i + 2).setValue(values[i]);
		}
		for (int i = 0; i < 3; i++) {
			// Children 1 to 3 reuse the first three values.
			parent.getChild().get(i).setValue(values[i]);
		}
		byte[] packed = IsoMsgFactory.getInstance().pack(layout);

		IsoMsgFactory.getInstance().unpack(packed, receiver);
		// tracks keep their pad nibble, the binary value its padded byte
		String[] expected = { "12345678901", "123456789012345678901", "12345", "123", "01234567", "123456", "00000101", "12345678901",
				"123456789012345678901", "012345" };
		for (int i = 0; i < expected.length; i++) {
			// The first seven values come from fields 2 to 8, and the last three from the children
			// of the last field, 9.
			assertEquals(expected[i], (i < 7 ? receiver.get(i + 2) : receiver.getLast().getChild().get(i - 7)).getValue());
		}
		// Repacking the received values gives the same bytes, so unpack kept every pad.
		assertArrayEquals(packed, IsoMsgFactory.getInstance().pack(receiver));
	}

	@Test
	public void childThatCannotBeReadFailsTheUnpack() throws Exception {
		Iso8583Manager sender = newManager();
		sender.setBit("msgid", "0200");
		sender.setChildBit(60, 2, "xyz");
		byte[] child = sender.pack();
		// Child 2 is deleted, so the second message carries only the grandchild under child 3.
		sender.deleteChildBit(60, 2);
		sender.setGrandChildBit(60, 3, 2, "987");
		byte[] grandchild = sender.pack();

		Iso8583Manager receiver = newManager();
		// Dropping the last byte leaves the last value short of its length, and unpack throws.
		assertThrows(IllegalArgumentException.class, () -> receiver.unpack(Arrays.copyOf(child, child.length - 1)));
		assertThrows(IllegalArgumentException.class,
				() -> receiver.unpack(Arrays.copyOf(grandchild, grandchild.length - 1)));
	}

	@Test
	public void fieldAbove64SwitchesTo128BitMapWithField1Set() throws Exception {
		IsoPackage isoPackage = new IsoPackage();
		isoPackage.add(field("msgid", "NUMERIC", 2));
		isoPackage.add(field("bitmap", "BINARY", 8));
		// At NUMERIC length 3, the field holds six digits.
		isoPackage.add(field("3", "NUMERIC", 3));
		isoPackage.add(field("128", "BINARY", 8));
		isoPackage.getIsoField("msgid").setValue("0800");
		isoPackage.getIsoField("3").setValue("990000");
		isoPackage.getIsoField("128").setByteValue(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		byte[] packed = IsoMsgFactory.getInstance().pack(isoPackage);
		// The first map byte, A0, is 0x80 for field 1, which announces the second map, plus 0x20
		// for field 3; the last map byte, 01, is field 128.
		assertEquals("0800" + "A0000000000000000000000000000001" + "990000" + "0102030405060708",
				hex(packed, 0, packed.length));

		// With 128 cleared no field is above 64, so the map shrinks to 8 bytes and field 1 is off.
		isoPackage.getIsoField("128").clear();
		packed = IsoMsgFactory.getInstance().pack(isoPackage);
		assertEquals("0800" + "2000000000000000" + "990000", hex(packed, 0, packed.length));
	}

	@Test
	public void childAndGrandchildFieldsRoundTrip() throws Exception {
		Iso8583Manager sender = newManager();
		sender.setBit("msgid", "0200");
		sender.setChildBit(60, 1, "22");
		sender.setChildBit("60", "2", "xyz");
		sender.setGrandChildBit(60, 3, 1, "AB");
		sender.setGrandChildBit("60", "3", "2", "987");
		// Field 60 is the only data field, so in the check below its bytes start at offset 10,
		// after 2 bytes of msgid and 8 of map.
		byte[] packed = sender.pack();
		// child map 1 2 3, child 1, child 2 with hex length, grandchild map 1 2, "AB  ",
		// grandchild 2 with three BCD digits
		assertEquals("E0" + "22" + "03" + "78797A" + "C0" + "41422020" + "03" + "9870",
				hex(packed, 10, packed.length));

		Iso8583Manager receiver = newManager();
		receiver.unpack(packed);
		assertEquals("22", receiver.getChildBit(60, 1));
		assertEquals("xyz", receiver.getChildBit("60", "2"));
		// Grandchild 1 comes back padded with spaces to four characters.
		assertEquals("AB  ", receiver.getGrandChildBit(60, 3, 1));
		assertEquals("987", receiver.getGrandChildBit("60", "3", "2"));

		sender.deleteChildBit(60, 1);
		sender.deleteChildBit("60", "2");
		sender.deleteGrandChildBit(60, 3, 1);
		// Only child 3 is left (child map 20), and within it only grandchild 2 (grandchild map
		// 40).
		assertEquals("20" + "40" + "039870", hex(sender.pack(), 10, 15));
		// Field 2 has no children and child 1 of field 60 has no grandchildren, so both calls
		// throw.
		assertThrows(Packet8583Exception.class, () -> sender.setChildBit(2, 1, "1"));
		assertThrows(Packet8583Exception.class, () -> sender.getGrandChildBit(60, 1, 1));
	}

	@Test
	public void getMacDataCoversOnlyItsRange() throws Exception {
		Iso8583Manager manager = newManager();
		manager.setBit("msgid", "0200");
		manager.setBit(2, "12345678");
		manager.setBit(3, "000000");
		manager.setBit(4, "100");
		manager.setBit(11, "000123");
		manager.setBit(41, "T1");
		// The range 3 to 11 takes fields 3, 4 and 11 in order, leaving out 2 and 41; field 4 is
		// padded to 12 digits.
		byte[] mac = manager.getMacData("3", "11");
		assertEquals("000000" + "000000000100" + "000123", hex(mac, 0, mac.length));
		// An unknown start field gives an empty array. In the packed map below, 0x70 is fields 2,
		// 3 and 4, 0x20 is field 11, and 0x80 in byte six is field 41.
		assertEquals(0, manager.getMacData("99", "11").length);
		// the message itself keeps its 64-bit map
		assertEquals("0200" + "7020000000800000", hex(manager.pack(), 0, 10));
	}

	@Test
	public void cleanClearsEveryField() throws Exception {
		Iso8583Manager manager = newManager();
		manager.setBit("msgid", "0200");
		manager.setBit(2, PAN);
		manager.setChildBit(60, 1, "22");
		// clean drops child values too, so msgid has to be set again before packing.
		manager.clean();
		assertNull(manager.getBit(2));
		assertNull(manager.getChildBit(60, 1));
		manager.setBit("msgid", "0210");
		byte[] packed = manager.pack();
		// With only msgid set, the map is all zero and no field follows it.
		assertEquals("0210" + "0000000000000000", hex(packed, 0, packed.length));
	}

	@Test
	public void badLayoutOrShortDataFails() throws Exception {
		Iso8583Manager sender = newManager();
		sender.setBit("msgid", "0200");
		sender.setBit(2, PAN);
		byte[] packed = sender.pack();

		Iso8583Manager receiver = newManager();
		// Being one byte short is enough for unpack to throw.
		assertThrows(IllegalArgumentException.class,
				() -> receiver.unpack(Arrays.copyOf(packed, packed.length - 1)));

		// an unknown tag collects no field, so there is no layout to unpack against
		receiver.Load8583XMLconfigByTag("NoSuchConfig");
		// The earlier unpack threw and the new config has no field 2, so nothing is read back.
		assertNull(receiver.getBit(2));
		assertThrows(IllegalArgumentException.class, () -> receiver.unpack(packed));
		// restore8583XMLconfig brings back the layout the manager started with, and the same bytes
		// then unpack.
		receiver.restore8583XMLconfig();
		receiver.unpack(packed);
		assertEquals(PAN, receiver.getBit(2));

		// a field without a type aborts the parse
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// The handler is given the root tag to collect fields under.
		reader.setContentHandler(new Xml8583Handler("ISO8583Config"));
		assertThrows(Packet8583Exception.class, () -> reader.parse(new InputSource(
				new StringReader("<ISO8583Config><field id=\"2\"/></ISO8583Config>"))));
	}
}
