package com.evsavex.smartpossdk.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppUtil {

    public static String ErrMsg = "";

    /**
     * Parse TLV struct
     *
     * @return tag, valueStartOffset, valueLen
     */
    public static short[] TLVParse(byte[] tlv, int startOffset) {
        short tag, tagLen, tagOffset, tmp;

        // At least three bytes from startOffset are required. Longer tag or length forms are not
        // checked against the end, so reading past it throws. Offsets are held in short, so
        // positions must stay below 32768.
        if (tlv == null || startOffset < 0 || (tlv.length <= (startOffset + 2))) { // at least has 2 bytes
            return null;
        }

        // Read tag
        tag = tlv[startOffset];
        // As in BER, the low five bits set (0x1F) in the first byte mark a two-byte tag, e.g. 9F 02
        // gives 0x9F02, while 4F is a one-byte tag. Held in a short, such tags come out negative.
        if (((tag & 0x0000001f) == 0x0000001f)) {
            tag = byte2ToShort(tlv, startOffset);
            tagOffset = (short) (startOffset + 2);
        } else {
            tag = (short) (tag & 0xff);
            tagOffset = (short) (startOffset + 1);
        }

        // Read len
        tmp = tlv[tagOffset];
        // Bit 7 of the first length byte selects the long form: 0x81 means one length byte
        // follows, 0x82 two. The short form leaves tagLen at 1, so the else branch below reads
        // this same byte as the length.
        if (((tmp & 0x000000ff) >> 7) == 1) {
            tmp = (short) (tmp & 0x000000ff);
            tagLen = (short) (tmp & 0x7f);
            tagOffset++;
        } else {
            tagLen = 1;
        }

        // Worked examples: 9F 02 06 gives {0x9F02, start+3, 6}; 5A 81 C8 gives {0x5A, start+3,
        // 200}; 70 82 01 2C gives length 300 with the value at start+4.
        if (tagLen == 2) {
            tagLen = byte2ToShort(tlv, tagOffset);
            tagOffset++;
        } else {
            tagLen = (short) (tlv[tagOffset] & 0x000000ff);
        }

        tagOffset++; // move to value

        return new short[] { tag, tagOffset, tagLen };
    }

    /**
     * This has the same layout as TLVParse, but ints keep tags unsigned and three-byte tags are
     * accepted. After a first byte with its low five bits set (0x1F), a second byte with bit 0x80
     * set means one more tag byte follows, e.g. DF 81 01 gives 0xDF8101, while 9F 02 gives 40706.
     */
    public static int[] TLVParse_new(byte[] tlv, int startOffset) {
        int tag;
        short tagLen, tagOffset;

        if (tlv == null || startOffset < 0 || (tlv.length <= (startOffset + 2))) { // at least has 2 bytes
            return null;
        }

        // Read tag
        tag = tlv[startOffset];
        if (((tag & 0x0000001f) == 0x0000001f)) {
            if (((tlv[startOffset + 1] & 0x80) == 0x80)) {
                tag = byte3ToInt(tlv, startOffset);
                tagOffset = (short) (startOffset + 3);
            } else {
                tag = byte2ToInt(tlv, startOffset);
                tagOffset = (short) (startOffset + 2);
            }
        } else {
            tag = tag & 0xff;
            tagOffset = (short) (startOffset + 1);
        }

        // Read len
        tagLen = tlv[tagOffset];
        if (((tagLen & 0x000000ff) >> 7) == 1) {
            tagLen = (short) (tagLen & 0x000000ff);
            tagLen = (short) (tagLen & 0x7f);
            tagOffset++;
        } else {
            tagLen = 1;
        }

        if (tagLen == 2) {
            tagLen = byte2ToShort(tlv, tagOffset);
            tagOffset++;
        } else {
            tagLen = (short) (tlv[tagOffset] & 0x000000ff);
        }

        tagOffset++; // move to value

        return new int[] { tag, tagOffset, tagLen };
    }
    /**
     * append TLV struct
     *
     * @param fieldName
     * @param src
     * @param src_offset : offset in src where valued is placed.
     * @param dst
     * @param dst_offset
     * @param len
     * @return offset in dst after the appended field
     */
    public static int TLVAppendField46(String fieldName, byte[] src, int src_offset, byte[] dst, int dst_offset, int len) {
        // This writes a fixed four-byte header: the first two bytes of the BCD form of fieldName,
        // then len as two big-endian bytes, e.g. len 300 gives 01 2C. dst needs room for 4 + len
        // bytes from dst_offset.
        byte[] tlvBytesTag; // len=2

        tlvBytesTag = BCDHelper.stringToBcd(fieldName, fieldName.length());
        dst[dst_offset++] = tlvBytesTag[0];
        dst[dst_offset++] = tlvBytesTag[1];

        dst[dst_offset++] = (byte) (len / (256));
        dst[dst_offset++] = (byte) (len % 256);

        System.arraycopy(src, src_offset, dst, dst_offset, len);
        dst_offset += len;

        return dst_offset;
    }

    /**
     * This is the counterpart of TLVParse. Both tag bytes are written only when the high byte's
     * low nibble is 0xF, otherwise just the low byte, so 0x9F02 gives 9F 02 and 0x005A gives 5A.
     */
    public static int TLVAppend(short tag, byte[] src, int src_offset, byte[] dst, int dst_offset, int len) {
        byte[] tlvBytesTag; // len=2

        tlvBytesTag = shortToByte2(tag);
        if (((tlvBytesTag[0] & 0x0000000f) == 0x0000000f)) { // with two byte
            System.arraycopy(tlvBytesTag, 0, dst, dst_offset, 2);
            dst_offset = dst_offset + 2;
        } else {
            dst[dst_offset++] = tlvBytesTag[1];
        }

        // Tag len
        if (len <= 127) { // 1 bytes TAG_LEN
            dst[dst_offset++] = (byte) (len & 0x000000ff);
        } else if (len <= 255) { // 2 bytes TAG_LEN
            dst[dst_offset++] = (byte) 0x81;
            dst[dst_offset++] = (byte) (len & 0x000000ff);
        } else { // 3 bytes TAG_LEN
            dst[dst_offset++] = (byte) 0x82;
            dst[dst_offset++] = (byte) (len / (256));
            dst[dst_offset++] = (byte) (len % 256);
        }

        System.arraycopy(src, src_offset, dst, dst_offset, len);
        dst_offset += len;

        return dst_offset;
    }

    /**
     * The msb flag sets byte order: true writes the least significant byte first, false writes the
     * most significant first. For 0x1234 with len 2, true gives 34 12 and false gives 12 34. Bytes
     * above len are dropped. Returns offset, or -1 when buf is null or too short, offset is
     * negative or len is below 1.
     */
    public static int numberToBytes(long number, byte[] buf, int offset, int len, boolean msb) {
        int i;
        if (buf == null || offset < 0 || len < 1) {
            return -1;
        }

        if (buf.length < (len + offset)) {
            return -1;
        }

        if (msb) {
            // Reverse value
            for (i = offset; i < (offset + len); i++) {
                buf[i] = (byte) (number & 0xff);
                number = number >> 8;
            }
        } else { // LSB for most low byte
            for (i = (offset + len - 1); i >= offset; i--) {
                buf[i] = (byte) (number & 0xff);
                number = number >> 8;
            }
        }

        return offset;
    }

    public static byte[] shortToByte2(short number) {
        byte[] bytes = new byte[2];

        numberToBytes(number, bytes, 0, 2, false);

        return bytes;
    }

    public static byte[] intToByte4(int number) {
        byte[] bytes = new byte[4];

        numberToBytes(number, bytes, 0, 4, false);

        return bytes;
    }

    /**
     * Convert byte array to a long value.
     *
     * @param buf
     *            the input buffer
     * @param offset
     *            the offset where the number is read from
     * @param len
     *            the number of bytes count, maximum 8 bytes
     * @param msb
     *            true: low byte first; false: high byte first
     * @return the number; throws on invalid input.
     */
    public static long bytesToNumber(byte[] buf, int offset, int len, boolean msb) {
        // This uses the same byte-order convention as numberToBytes: with msb true, buf[offset +
        // len - 1] is the high byte. Each byte is masked to 0..255, so up to seven bytes give a
        // non-negative result; with more than eight, the earliest bytes shift out. Bad arguments
        // throw rather than return -1.
        long result = 0, mask = 0xff;
        int i, shift = 8;

        if (buf == null || offset < 0 || len < 1) {
            throw new NullPointerException("invalid byte array ");
        }

        if (buf.length < (len + offset)) {
            throw new IndexOutOfBoundsException("invalid len: " + buf.length);
        }

        if (msb) { // Last byte is the high byte
            result = buf[offset + len - 1] & mask;
            for (i = (offset + len - 2); i >= offset; i--) {
                result = result << shift;
                result = result | (buf[i] & mask);
            }
        } else {
            result = buf[offset] & mask;
            for (i = (offset + 1); i < (offset + len); i++) {
                result = result << shift;
                result = result | (buf[i] & mask);
            }
        }

        return result;
    }

    /**
     * The cast back to short makes values from 0x8000 up negative.
     */
    public static short byte2ToShort(byte[] buf, int offset) {
        return (short) bytesToNumber(buf, offset, 2, false);
    }

    public static int byte3ToInt(byte[] buf, int offset) {
        return (int) bytesToNumber(buf, offset, 3, false);
    }

    public static int byte2ToInt(byte[] buf, int offset) {
        return (int) bytesToNumber(buf, offset, 2, false);
    }

    /**
     * Remove tail 'F' of buffer. e.g. {0x31,0x32,0x33,0x46,0x46,0x46} -->
     * {0x31,0x32,0x33}
     */
    public static byte[] removeTailF(byte[] data) {
        // 0x46 is ASCII 'F'. The same array is returned when nothing is stripped, and an all-'F'
        // array yields an empty one.
        int len = data.length;

        while ((len > 0) && (data[len - 1] == (byte) 0x46))
            len--;

        if (len == data.length) {
            return data;
        } else {
            byte[] temp = new byte[len];
            System.arraycopy(data, 0, temp, 0, len);
            return temp;
        }
    }

    public static String removeTailF(String str) {
        // Only null takes the else branch; an empty string comes back unchanged.
        if (str != null && str.length() >= 0) {
            int len = str.length();

            while ((len > 0) && (str.charAt(len - 1) == 'F'))
                len--;

            if (len == str.length()) {
                return str;
            } else {
                return str.substring(0, len);
            }
        } else {
            return null;
        }
    }

    /**
     * Fill 0 at left side of string
     *
     * @param strInputBuffer
     * @param nStrInputBufferLength
     * @return
     */
    public static String fillZeroLeft(String strInputBuffer, int nStrInputBufferLength) {
        return fillString(strInputBuffer, nStrInputBufferLength, '0', true);
    }

    public static String fillString(String inStr, int destLen, char fillChar, boolean leftFillFlag) {
        if (inStr == null)
            inStr = "";
        int inLen = inStr.length();
        // Longer input is cut: left fill keeps the last destLen characters and right fill the
        // first, e.g. ("12345", 3) gives "345" or "123".
        if (inLen >= destLen) {
            if (true == leftFillFlag) {
                return inStr.substring(inLen - destLen, inLen);
            } else {
                return inStr.substring(0, destLen);
            }
        } else {
            StringBuffer temp = new StringBuffer();

            for (int i = 0, fillLen = destLen - inStr.length(); i < fillLen; i++) {
                temp.append(fillChar);
            }

            if (true == leftFillFlag) {
                temp.append(inStr);
            } else {
                temp.insert(0, inStr);
            }

            return temp.toString();
        }
    }

    /**
     * Format amount string: 1234567890 --> 12,345,678.90
     */
    public static String formatAmount(String amount, boolean showThousSep) {
        // Null becomes an empty string, and input under three characters is padded by
        // StringUtils.fillZero so a digit precedes the point.
        if (amount == null)
            amount = "";

        if (amount.length() < 3) {
            amount = StringUtils.fillZero(amount, 3);
        }

        StringBuffer formatStr = new StringBuffer();
        int i, len = amount.length();

        // Digits are taken right to left. The point goes in after the second and, when enabled, a
        // comma after every further third, e.g. "123456" gives "1,234.56".
        for (i = 1; i <= len; i++) {
            formatStr.insert(0, amount.charAt(len - i));

            if (i == 2) {
                formatStr.insert(0, '.');
            }

            if (i > 3 && (i % 3 == 0) && showThousSep) {
                formatStr.insert(1, ',');
            }
        }

        return formatStr.toString();
    }

    public static String formatAmount(long amount) {
        return formatAmount("" + amount, false);
    }

    public static int toAmount(byte[] amt) {
        int amount;

        try {
            // The hex text of the bytes is read as decimal, so BCD {0x00, 0x12, 0x34} gives 1234.
            // A nibble A-F or a value past the int range gives -1.
            amount = Integer.parseInt(StringUtils.toHexString(amt, false));
        } catch (NumberFormatException e) {
            amount = -1;
        }

        return amount;
    }

    /**
     * 金额格式化：去掉小数点，长度不少于4位时去掉前导零
     *
     * @param strAmt
     * @return
     */
    public static String transAmtFormat2(String strAmt) {
        int index = 0;
        if (strAmt == null || strAmt.length() == 0)
            return "0";

        // Only a point after the first character is removed. Up to three characters come back with
        // zeros intact. Longer ones lose leading zeros, e.g. "0012.34" gives "1234", and an
        // all-zero one gives an empty string.
        index = strAmt.indexOf(".");
        if (index > 0)
            strAmt = strAmt.substring(0, index) + strAmt.substring(index + 1);// 去掉小数点

        if (strAmt.length() < 4) // 不足4位，直接返回
            return strAmt;

        for (index = 0; index < strAmt.length(); index++) {
            if (strAmt.charAt(index) != '0')
                break;
        }

        strAmt = strAmt.substring(index);

        return strAmt;
    }

    /**
     * 获取格式为0.00的金额
     *
     * @param amt
     * @return
     */
    public static String transAmtFormat(String amt) {
        int index = 0;

        // Any point after the first character returns the input as is. Otherwise leading zeros are
        // dropped, the rest is padded to three digits and a point is put before the last two:
        // "1234" gives "12.34", "5" gives "0.05", "" gives "0.00".
        if (amt.indexOf(".") > 0)
            return amt;

        String amtDot = "";

        for (index = 0; index < amt.length(); index++) {
            if (amt.charAt(index) != '0')
                break;
        }

        for (; index < amt.length(); index++)
            amtDot += amt.charAt(index);

        if (amtDot.length() < 3) {
            amtDot = "000" + amtDot;
            amtDot = amtDot.substring(amtDot.length() - 3);
        }

        return amtDot.substring(0, amtDot.length() - 2) + "." + amtDot.substring(amtDot.length() - 2);
    }

    /**
     * format dateTime YYYYMMDDHHMMSS --> YYYY-MM-DDHHMMSS
     */
    public static String formatDateTime(String dateTime) {
        // At least ten characters are needed, and everything from the ninth on is appended with no
        // separator.
        if (dateTime == null || dateTime.length() < 10)
            return "";

        return dateTime.substring(0, 4) + "-" + dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8)
                + dateTime.substring(8);
    }

    /**
     * Null, or any value holding a space or letter, returns without effect, since only digits,
     * '.', ':' and '-' pass the check.
     */
    public static void setCurSystemDateTime(String datetime) {
        // Only plain date/time characters may reach the root shell
        if (datetime == null || !datetime.matches("[0-9.:\\-]+")) {
            return;
        }

        // Commands go to a root shell started with su, so a rooted device is needed. The timezone
        // is set before the date, the shell is waited for, and an exception only prints a trace.
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("setprop persist.sys.timezone GMT\n"); // Need root permission
            os.writeBytes("/system/bin/date -s " + datetime + "\n");
            os.writeBytes("clock -w\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean bNoBusiiness(Context context, String apsCode) {
        return true;
    }

    /**
     * 流水凭证号加一
     *
     * @param traceNo
     * @return
     */
    public static String addOne(String traceNo) {
        // This is a six-digit counter: 999999 wraps to 000001, never 000000, and "000123" gives
        // "000124". Non-numeric input throws NumberFormatException.
        int traceNumber = Integer.parseInt(traceNo);
        StringBuilder traceAll = new StringBuilder();
        if (traceNumber == 999999) {
            traceNumber = 0;
        }
        String value = String.valueOf(traceNumber + 1);
        if (value.length() < 6) {
            for (int i = 0; i < (6 - value.length()); i++) {
                traceAll.append("0");
            }
        }
        traceAll.append(value);
        return traceAll.toString();
    }

    /**
     * 流水凭证号减一
     *
     * @param traceNo
     * @return
     */
    public static String subOne(String traceNo) {
        // The result floors at 000001: "000001" and "000000" both give "000001".
        int traceNumber = Integer.parseInt(traceNo);
        StringBuilder traceAll = new StringBuilder();
        if (traceNumber < 2) {
            traceNumber = 2;
        }
        String value = String.valueOf(traceNumber - 1);
        if (value.length() < 6) {
            for (int i = 0; i < (6 - value.length()); i++) {
                traceAll.append("0");
            }
        }
        traceAll.append(value);
        return traceAll.toString();
    }

    public static String formatPhoneNum(String phone) {
        // The first and last three characters are kept around five asterisks, e.g. "12345678901"
        // gives "123*****901". Input under three characters throws.
        return phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3);
    }

    public static String readeleSignFile(String fileName) {
        File file = new File(fileName);
        int readLen = 0;
        byte[] msg = new byte[1024];
        if (!file.exists()) {
            return null;
        }

        try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file))) {
            // A single read takes up to 1024 bytes, and anything beyond is not converted. Returns
            // null when the file does not exist.
            readLen = dataInputStream.read(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (BCDHelper.bcdToString(msg, 0, readLen));
    }

    public static boolean isIn(int curInt, ArrayList<Integer> _list) {
        boolean flag = false;
        if (_list.contains(curInt)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 删除目录下的所有文件
     *
     * @param strPath
     */
    public static void deleteAllFile(String strPath) {
        // Only direct entries are deleted. Non-empty subdirectories and the directory itself
        // remain, delete results are ignored, and a missing path does nothing.
        File dir = new File(strPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    public static boolean isFileExit(String curPath, String checkFile) {
        // Only curPath + "/sign/OrignalFile/" is searched, and names must match exactly.
        String path = curPath + "/sign/OrignalFile/";
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }

        for (File file : files) {
            if (checkFile.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    public static String getFileNameFromPath(String path) {
        String name = null;
        File dir = new File(path);
        // listFiles gives no fixed order. When the first entry starts with "scale" the second is
        // returned, so that case needs two entries. An empty or missing directory gives null.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            if (files[0].getName().startsWith("scale")) {
                name = files[1].getName();
            } else {
                name = files[0].getName();
            }
        }
        return name;
    }

    /**
     * set system property value
     *
     * @param pro
     * @param value
     */
    public static void setProp(String pro, String value) {
        // The command runs through the platform class android.os.Tools by reflection. Every
        // exception is swallowed, so a failed call leaves no trace.
        String command = "setprop " + pro + " " + value;

        try {
            Class<?> toolsClass = Class.forName("android.os.Tools");
            Method systemMethod = toolsClass.getMethod("system", String.class);
            systemMethod.invoke(toolsClass, command);
        } catch (Exception e) {
        }
    }

    /**
     * get system property value
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getProp(String key, String defaultValue) {
        // The hidden android.os.SystemProperties is read by reflection, with defaultValue returned
        // on any failure.
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[] { String.class, String.class });
            value = (String) (get.invoke(c, new Object[] { key, defaultValue }));
        } catch (Exception e) {
        }
        return value;
    }

}
