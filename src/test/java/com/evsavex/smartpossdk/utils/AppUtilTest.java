package com.evsavex.smartpossdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class AppUtilTest {

    @Test
    public void tlvAmountTraceAndTagHelpersWorkForACaller() {
        byte[] tlv = new byte[300];
        byte[] amount = { 0x00, 0x00, 0x00, 0x01, 0x23, 0x45 };
        int end = AppUtil.TLVAppend((short) 0x9F02, amount, 0, tlv, 0, 6);
        end = AppUtil.TLVAppend((short) 0x5A, new byte[200], 0, tlv, end, 200);
        assertEquals(9 + 203, end);
        short[] first = AppUtil.TLVParse(tlv, 0);
        assertArrayEquals(new short[] { (short) 0x9F02, 3, 6 }, first);
        assertArrayEquals(new short[] { 0x5A, 9 + 3, 200 }, AppUtil.TLVParse(tlv, 9));
        // 4F (AID) is a one-byte tag: only low five bits all set mark a longer one
        byte[] aid = HexUtil.parseHex("4F07A0000003330101");
        assertArrayEquals(new short[] { 0x4F, 2, 7 }, AppUtil.TLVParse(aid, 0));
        assertArrayEquals(new int[] { 0x4F, 2, 7 }, AppUtil.TLVParse_new(aid, 0));
        assertEquals(12345, AppUtil.toAmount(new byte[] { 0x00, 0x01, 0x23, 0x45 }));

        byte[] field46 = new byte[6];
        assertEquals(6, AppUtil.TLVAppendField46("0102", new byte[] { 7, 8 }, 0, field46, 0, 2));
        assertArrayEquals(new byte[] { 0x01, 0x02, 0x00, 0x02, 7, 8 }, field46);

        assertEquals("1,234.56", AppUtil.formatAmount("123456", true));
        assertEquals("0.05", AppUtil.formatAmount("5", false));
        assertEquals("000124", AppUtil.addOne("000123"));
        assertEquals("000001", AppUtil.addOne("999999"));
        assertEquals("000001", AppUtil.subOne("000001"));

        BerTag tag = new BerTag("9f02");
        assertEquals(new BerTag(0x9F, 0x02), tag);
        assertEquals("- 9F02", tag.toString());
        assertTrue(new BerTag("70").isConstructed());
    }

    @Test
    public void fileNameFromPathGivesNullForAMissingDirectory() throws Exception {
        File dir = Files.createTempDirectory("sign").toFile();
        assertNull(AppUtil.getFileNameFromPath(new File(dir, "none").getPath()));
        new File(dir, "sign.bmp").createNewFile();
        assertEquals("sign.bmp", AppUtil.getFileNameFromPath(dir.getPath()));
    }
}
