/*
 * Builds and parses ISO 8583-style messages from an IsoPackage, which is an ordered list of
 * IsoField definitions. To pack, the code sets a bitmap from the numeric ids of the checked fields
 * and stores it in the package's bitmap field. merge then writes each checked field, in package
 * order, as an optional length prefix followed by its value bytes; the ranged variants write only
 * the fields between two ids, for MAC input. unpack walks the same field list across the incoming
 * bytes, with subByte decoding each field and returning how many bytes it used. Once the bitmap
 * field has been read, application fields are read only if their bit is set, so the list must
 * follow wire order and the prefix rules in merge and subByte must stay matched.
 */
package com.evsavex.smartpossdk.packet8583;

import com.evsavex.smartpossdk.utils.BCDHelper;
import com.evsavex.smartpossdk.utils.EncodeUtil;
import com.evsavex.smartpossdk.utils.LogUtil;
import com.evsavex.smartpossdk.utils.SimpleUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/**
 * 交易报文工厂<br/>
 */
public abstract class AbstractIsoMsgFactory {

    /**
     * Abstract hook that subclasses implement, mapping an int length to a byte array; no encoding
     * for it is fixed in this class.
     */
    public abstract byte[] msgLength(int msgLength);

    /**
     * Returns the wire bytes for every checked field of pIsoPackage, with the bitmap rebuilt from
     * those fields first. Throws whatever deepClone throws.
     */
    public byte[] pack(IsoPackage pIsoPackage) throws IOException,
            ClassNotFoundException {
        // The bit64 flag and the bitmap value below are set on the object deepClone returns, not
        // on pIsoPackage itself.
        IsoPackage isoPackage = pIsoPackage.deepClone();
        // 初始化位映射
        List<Integer> isos = new java.util.ArrayList<Integer>(
                pIsoPackage.getCheckedSize());
        // Only checked, non-null fields with a purely numeric id get a bit. Ids such as the bitmap
        // field's own id are not numeric and are left out.
        for (IsoField iso : isoPackage) {// 组8583每个域
            if (iso == null) {
                continue;
            }
            if (!iso.isChecked()) {
                continue;
            }
            if (SimpleUtil.isNumeric(iso.getId())) {
                int bit = Integer.valueOf(iso.getId());
                // The first field above 64 in a 64-bit package switches the package to a 128-bit
                // bitmap and adds bit 1 just before it. Because the flag is cleared, bit 1 is
                // added once. For example, fields 2, 3 and 70 give the list 2, 3, 1, 70.
                if (isoPackage.isBit64() && bit > 64) {
                    isoPackage.setBit64(false);
                    isos.add(1);
                }
                isos.add(bit);
            }
        }
        // 将位映射添加到8583中
        BitMap bitMap = null;
        // The size is chosen only after the loop, because the loop may have cleared the 64-bit
        // flag.
        if (isoPackage.isBit64()) {
            bitMap = new BitMap(64);
        } else {
            bitMap = new BitMap(128);
        }
        byte[] bytes = bitMap.addBits(isos);
        // A bitmap field configured as CHAR with length 16 stores the bitmap as the string
        // bcdToString gives, encoded with the platform default charset. unpack reverses this with
        // StrToBCD. Any other configuration stores the raw bitmap bytes.
        if (isoPackage.getIsoField(SimpleConstants.BITMAP).getIsoType() == IsoType.CHAR
                && isoPackage.getIsoField(SimpleConstants.BITMAP).getLength() == 16) {
            String tmpStr = BCDHelper.bcdToString(bytes, 0, bytes.length);
            isoPackage.getIsoField(SimpleConstants.BITMAP).setByteValue(tmpStr.getBytes());
        } else {
            isoPackage.getIsoField(SimpleConstants.BITMAP).setByteValue(bytes);
        }

        // The bitmap field is written at its own position in the package order, like any other
        // checked field.
        return merge(isoPackage);
    }

    /**
     * Same bitmap building as pack(IsoPackage), but only the fields from start to end are written,
     * as chosen by merge(IsoPackage, String, String).
     */
    public byte[] pack(IsoPackage pIsoPackage, String start, String end)
            throws IOException, ClassNotFoundException {
        IsoPackage isoPackage = pIsoPackage.deepClone();
        // 初始化位映射
        List<Integer> isos = new java.util.ArrayList<Integer>(
                pIsoPackage.getCheckedSize());
        for (IsoField iso : isoPackage) {// 组8583每个域
            if (iso == null) {
                continue;
            }
            if (!iso.isChecked()) {
                continue;
            }
            if (SimpleUtil.isNumeric(iso.getId())) {
                int bit = Integer.valueOf(iso.getId());
                if (isoPackage.isBit64() && bit > 64) {
                    isoPackage.setBit64(false);
                    isos.add(1);
                }
                isos.add(bit);
            }
        }
        // 将位映射添加到8583中
        BitMap bitMap = null;
        if (isoPackage.isBit64()) {
            bitMap = new BitMap(64);
        } else {
            bitMap = new BitMap(128);//创建位图
        }
        byte[] bytes = bitMap.addBits(isos);//产生位图数据
        if (isoPackage.getIsoField(SimpleConstants.BITMAP).getIsoType() == IsoType.CHAR
                && isoPackage.getIsoField(SimpleConstants.BITMAP).getLength() == 16) {
            String tmpStr = BCDHelper.bcdToString(bytes, 0, bytes.length);
            isoPackage.getIsoField(SimpleConstants.BITMAP).setByteValue(tmpStr.getBytes());
        } else {
            isoPackage.getIsoField(SimpleConstants.BITMAP).setByteValue(bytes);
        }
        // The bitmap still reflects every checked numeric field, not only those inside the range.
        // It is written only if the bitmap field's id lies between start and end.
        return merge(isoPackage, start, end);
    }

    /**
     * Fills the fields of pIsoPackage in place from iso, walking the fields in list order with one
     * running offset. A field that does not fit, or a length prefix that is not a number, throws
     * and stops the walk, which can leave earlier fields already filled.
     */
    public void unpack(byte[] iso, IsoPackage pIsoPackage) throws Exception {
        // A null or empty package gives no layout to read against, so the call fails at once
        // instead of silently reading nothing.
        if (pIsoPackage == null || pIsoPackage.size() == 0) {
            throw new IllegalArgumentException("Configuration is empty，Please check if IsoPackage is empty");
        }

        // start is the read offset into iso. bitMap stays null until the bitmap field has been
        // read, and prepareBitmap records that it has.
        int start = 0;
        boolean prepareBitmap = false;
        BitMap bitMap = null;
        Iterator<IsoField> itIso = pIsoPackage.iterator();
        for (IsoField field; itIso.hasNext();) {
            field = itIso.next();//遍历对象中的域
            LogUtil.si(getClass(), LogUtil.LOG_8583, field.getId() + "解包数据为:" + field.toString() + "\n");
            LogUtil.si(getClass(), LogUtil.LOG_8583, field.getId() + "Unpack data is:" + field.toString() + "\n");

            // Application fields that come before the bitmap in the list are skipped and use no
            // bytes. After the bitmap, they are read only when their bit is set.
            if (field.isAppData()) {// 应用数据域，按位图决定是否解包
                // if bitmap true ,must set value
                if (prepareBitmap) {
                    // An application field's id must be decimal digits here, or Integer.valueOf
                    // throws NumberFormatException.
                    int bitNo = Integer.valueOf(field.getId());
                    // Field 1 is never read as a field, even when its bit is set; pack sets that
                    // bit itself whenever a field above 64 is present.
                    if (bitNo == 1) {
                        continue;
                    }
                    // getBit takes a zero-based index, so field 2 is tested at index 1 and field
                    // 70 at index 69.
                    if (bitMap.getBit(bitNo - 1) == 1) {
                        start += subByte(iso, start, field);
                    }
                }
                continue;
            }
            // Fields that are not application data, such as headers and the bitmap itself, are
            // always read in order, with no bitmap check.
            start += subByte(iso, start, field);//解包非应用数据域
            if (field.getId().equalsIgnoreCase(SimpleConstants.BITMAP)) {
                LogUtil.si(getClass(), LogUtil.LOG_8583, "获取到Bitmap数据");
                LogUtil.si(getClass(), LogUtil.LOG_8583, "Get the Bitmap data.");

                prepareBitmap = true;
                // A CHAR bitmap arrives as text and is turned back into bitmap bytes with
                // StrToBCD, mirroring the bcdToString step in pack.
                if (field.getIsoType() == IsoType.CHAR) {
                    byte[] bitmapBytes = BCDHelper.StrToBCD(field
                            .getValue());
                    bitMap = BitMap.addBits(bitmapBytes);
                } else {
                    bitMap = BitMap.addBits(field.getByteValue());
                }
            }
        }
        LogUtil.si(getClass(), LogUtil.LOG_8583, "解包完pack数据为:" + pIsoPackage.toString());
        LogUtil.si(getClass(), LogUtil.LOG_8583, "Unpack the pack data for:" + pIsoPackage.toString());
    }

    /**
     * Writes every checked field of pIsoPackage in iteration order. Each field gets a length
     * prefix chosen by its IsoType and lengthType: "ascii", "hex", or any other value treated as
     * BCD. The field's value bytes follow the prefix.
     */
    public byte[] merge(IsoPackage pIsoPackage) throws IOException {

        byte[] lengthBytes;
        // 300 is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream packStream = new ByteArrayOutputStream(
                300);

        LogUtil.si(getClass(), LogUtil.LOG_8583, "merge(IsoPackage isoPackage)\n");

        Iterator<IsoField> itIso = pIsoPackage.iterator();
        for (IsoField iso; itIso.hasNext();) {
            iso = itIso.next();
            // 单独处理对象中的每个域
            if (!iso.isChecked()) {
                continue;
            }
            LogUtil.si(getClass(), LogUtil.LOG_8583, "组包：" + iso.toString());
            switch (iso.getIsoType()) {
                case LLBINARY:
                case LLVAR:
                case LLVAR_NUMERIC:
                    // The ascii prefix width of 2 matches the two bytes subByte reads back and
                    // parses as a decimal string.
                    if (iso.getLengthType().trim().equals("ascii")) {
                    	//数据长度为ASC码，用两个字节表示
                    	lengthBytes = EncodeUtil.ascii(iso.getLength(), 2);
                    } else {//其它都是数值
                    	//定义一个字节的字节数组
                    	lengthBytes = new byte[1];
                        // Only the low 8 bits of the length survive the cast, so a hex LL length
                        // must stay within one byte.
                        if (iso.getLengthType().trim().equals("hex")) {
                            lengthBytes[0] = (byte)iso.getLength();
                        } else {//按BCD吗进行存储
                            LogUtil.si(getClass(), LogUtil.LOG_8583, "field.getLength():" + iso.getLength() + "\n");
                            // With BCD, each byte holds two decimal digits, so one byte covers
                            // lengths up to 99.
                            lengthBytes = EncodeUtil.bcd(iso.getLength(), 1);
                        }
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "LL设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "LL Length of the package:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                case LLLVAR_NUMERIC:
                case LLLVAR:
                case LLLBINARY:
                    // Three ascii digits, matching the three bytes subByte reads for LLL types.
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 3);
                    } else {
                        lengthBytes = new byte[2];
                        if (iso.getLengthType().trim().equals("hex")) {
                            // The hex form splits the length with 255 as the multiplier, and
                            // subByte rebuilds it with the same multiplier. For example, 300 is
                            // written as bytes 1 and 45 and read back as 1 * 255 + 45 = 300.
                            lengthBytes[0] = (byte) (iso.getLength() / 255);
                            lengthBytes[1] = (byte) (iso.getLength() % 255);
                        } else {
                            // Two BCD bytes hold four decimal digits of length.
                            lengthBytes = EncodeUtil.bcd(iso.getLength(), 2);
                        }
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "LLL设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "LLL Length of the package:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                case LLTRACK:
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 2);
                    } else {
                        lengthBytes = new byte[1];
                        if (iso.getLengthType().trim().equals("hex")) {
                            // Track fields count digits in getLength and write the bytes of the
                            // packed value as their prefix, the pad byte included. For example, 37
                            // digits give a prefix of 19.
                            lengthBytes[0] = (byte) ((iso.getLength() + 1) / 2);
                        } else {
                            // The BCD form uses the same packed-byte count as the hex form, so 37
                            // digits are written as 19.
                            lengthBytes = EncodeUtil.bcd(((iso.getLength() + 1) / 2),
                                    1);
                        }
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "2磁道设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "Length of the track2 setting:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                case LLLTRACK:
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 3);
                    } else {
                        lengthBytes = new byte[2];
                        if (iso.getLengthType().trim().equals("hex")) {
                            // The packed-byte count is split with the same 255 multiplier as LLL
                            // fields. For example, 500 digits give 250 bytes, written as 0 and
                            // 250.
                            lengthBytes[0] = (byte) ((iso.getLength() + 1) / 2 / 255);
                            lengthBytes[1] = (byte) ((iso.getLength() + 1) / 2 % 255);
                        } else {
                            lengthBytes = EncodeUtil.bcd(
                                    ((iso.getLength() + 1) / 2), 2);
                        }
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "3磁道打包设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "Package length of track3 package:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                // Fixed-length types get no prefix. subByte reads exactly getLength bytes for
                // them, so their value bytes must already be that long.
                case CHAR:
                    break;
                case NUMERIC:// 定长数据
                    break;
                case BITMAPCHILD:// 位图子项
                    // The child's packChild output is written in place of its value bytes. An
                    // exception is printed and swallowed, so that child adds nothing and packing
                    // goes on with the next field.
                    try {
                        packStream.write(iso.packChild());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // BINARY, and any type not listed, is written with no prefix.
                default:
                    break;
            }
            
            LogUtil.si(getClass(), LogUtil.LOG_8583, "设置数据:" + EncodeUtil.hex(iso.getByteValue()) + "\n");
            // A BITMAPCHILD's bytes were already written by packChild, so its byte value is not
            // written a second time.
            if (IsoType.BITMAPCHILD == iso.getIsoType()) {
            } else {
                LogUtil.si(getClass(), LogUtil.LOG_8583, "Set the data:" + EncodeUtil.hex(iso.getByteValue()) + "\n");
                packStream.write(iso.getByteValue());
            }
        }
        return packStream.toByteArray();
    }

    /**
     * 只组start到end之间的域，用于计算MAC
     */
    public byte[] merge(IsoPackage pIsoPackage, String start, String end)
            throws IOException {

        byte[] lengthBytes;
        ByteArrayOutputStream packStream = new ByteArrayOutputStream(
                300);

        LogUtil.si(getClass(), LogUtil.LOG_8583, "merge(IsoPackage isoPackage, String start, String end)\n");
        LogUtil.si(getClass(), LogUtil.LOG_8583, "start = " + start + " end = " + end + "\n");
        // The field ids from start through end, taken in package order, as getMacList picks them.
        List<String> macIDList = getMacList(pIsoPackage, start, end);

        // LOG_8583 is a boolean switch, so the loop runs only when 8583 logging is on.
        if (LogUtil.LOG_8583) {
            for (int i = 0; i < macIDList.size(); i++) {
                LogUtil.si(getClass(), LogUtil.LOG_8583, "第" + (i + 1) + "个key = " + macIDList.get(i) + "\n");
                LogUtil.si(getClass(), LogUtil.LOG_8583, "The " + (i + 1) + " key = " + macIDList.get(i) + "\n");
            }
        }

        Iterator<IsoField> itIso = pIsoPackage.iterator();
        for (IsoField iso; itIso.hasNext();) {
            iso = itIso.next();
            // 单独处理对象中的每个域
            if (!iso.isChecked() || !macIDList.contains(iso.getId())) {
                LogUtil.si(getClass(), LogUtil.LOG_8583, "不是需要打包的key:" + iso.getId() + "\n");
                LogUtil.si(getClass(), LogUtil.LOG_8583, "Not the key that needs to be packaged:" + iso.getId() + "\n");
                continue;
            }
            LogUtil.si(getClass(), LogUtil.LOG_8583, "是需要打包的key:" + iso.getId() + "\n");
            LogUtil.si(getClass(), LogUtil.LOG_8583, "It's the key that needs to be packaged:" + iso.getId() + "\n");
            switch (iso.getIsoType()) {
                case LLBINARY:
                case LLVAR:
                case LLVAR_NUMERIC:
                    // The array made here is used only by the hex branch; the ascii and BCD
                    // branches replace it with what EncodeUtil returns.
                    lengthBytes = new byte[1];
                    // The prefixes are the ones merge(IsoPackage) writes for the same field.
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 2);
                    } else if (iso.getLengthType().trim().equals("hex")) {
                        lengthBytes[0] = (byte) iso.getLength();
                    } else {
                        lengthBytes = EncodeUtil.bcd(iso.getLength(), 1);
                    }
                    packStream.write(lengthBytes);
                    break;
                case LLLVAR:
                case LLLBINARY:
                case LLLVAR_NUMERIC:
                    lengthBytes = new byte[2];
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 3);
                    } else if (iso.getLengthType().trim().equals("hex")) {
                        // Same 255-based split as merge(IsoPackage), so the MAC input carries the
                        // same prefix bytes as the sent message.
                        lengthBytes[0] = (byte) (iso.getLength() / 255);
                        lengthBytes[1] = (byte) (iso.getLength() % 255);
                    } else {
                        lengthBytes = EncodeUtil.bcd(iso.getLength(), 2);
                    }
                    packStream.write(lengthBytes);
                    break;
                case LLTRACK:
                    lengthBytes = new byte[1];
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 2);
                    } else if (iso.getLengthType().trim().equals("hex")) {
                        // The track prefix counts packed bytes, here as in merge(IsoPackage), so
                        // 37 digits give 19.
                        lengthBytes[0] = (byte) ((iso.getLength() + 1) / 2);
                    } else {
                        lengthBytes = EncodeUtil.bcd(((iso.getLength() + 1) / 2), 1);
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "2磁道设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "Length of the track2 setting:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                case LLLTRACK:
                    lengthBytes = new byte[2];
                    if (iso.getLengthType().trim().equals("ascii")) {
                        lengthBytes = EncodeUtil.ascii(iso.getLength(), 3);
                    } else if (iso.getLengthType().trim().equals("hex")) {
                        lengthBytes[0] = (byte) ((iso.getLength() + 1) / 2 / 255);
                        lengthBytes[1] = (byte) ((iso.getLength() + 1) / 2 % 255);
                    } else {
                        lengthBytes = EncodeUtil.bcd(((iso.getLength() + 1) / 2), 2);
                    }
                    packStream.write(lengthBytes);
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "3磁道打包设置包长度:" + EncodeUtil.hex(lengthBytes) + "\n");
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "Package length of track3 package:" + EncodeUtil.hex(lengthBytes) + "\n");
                    break;
                case CHAR:
                    break;
                case NUMERIC:
                    break;
                // Same handling as in merge(IsoPackage): a failing child is printed and
                // contributes no bytes.
                case BITMAPCHILD:
                    try {
                        packStream.write(iso.packChild());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            if (IsoType.BITMAPCHILD == iso.getIsoType()) {

            } else {
                LogUtil.si(getClass(), LogUtil.LOG_8583, iso.getId() + ":" + EncodeUtil.hex(iso.getByteValue()));
                packStream.write(iso.getByteValue());
            }
        }
        // If no field has the start id, the list is empty and the result is an empty array.
        return packStream.toByteArray();

    }

    /**
     * Collects ids from the first field whose id equals start, up to and including the next field
     * whose id equals end. If end never appears after start, or equals start, collection runs to
     * the last field. For example, with ids 0, 2, 3, 64 and a range of 2 to 3, the result is 2 and
     * 3.
     */
    private List<String> getMacList(final IsoPackage pIsoPackage,
            final String start, final String end) {
        List<String> macIDList = new java.util.ArrayList<String>();
        boolean isRec = false;
        for (int i = 0; i < pIsoPackage.size(); i++) {
            if (pIsoPackage.get(i).getId().equals(start)) {
                isRec = true;
                macIDList.add(pIsoPackage.get(i).getId());
                continue;
            }
            if (isRec) {
                macIDList.add(pIsoPackage.get(i).getId());
                if (pIsoPackage.get(i).getId().equals(end)) {
                    break;
                }
            }
        }
        return macIDList;
    }

    /**
     * Rejects a negative length or offset, an offset past the end, or a length larger than what
     * remains. Comparing against data.length - offset avoids the int overflow that offset + length
     * could cause. For example, offset 10 in 12 bytes leaves 2, so a length of 3 throws. A length
     * of 0 at the very end passes.
     */
    private static void checkFieldLength(byte[] data, int offset, int length) {
        if (length < 0 || offset < 0 || offset > data.length
                || length > data.length - offset) {
            throw new IllegalArgumentException("Field length " + length
                    + " exceeds message data at offset " + offset);
        }
    }

    /**
     * Sets the field's length and value from message at start. Returns how many bytes were used,
     * including the length prefix, so the caller can move its offset on. Every read is checked
     * against the size of message first.
     */
    @SuppressWarnings("deprecation")
    private int subByte(byte[] message, int start, IsoField iso)
            throws UnsupportedEncodingException {

        // start is this call's own copy. The increments below only move within this call, and the
        // caller advances by the returned loopLength.
        int loopLength = 0;
        byte dst[] = null;
        // Each case sets the field's length, copies its data into dst and sets loopLength to the
        // data size plus the prefix size. Prefixes that are not valid decimal digits make
        // Integer.valueOf throw NumberFormatException.
        switch (iso.getIsoType()) {
            case LLLTRACK: {
                if (iso.getLengthType().trim().equals("ascii")) {// Asc码为基于ASC码的解码
                    // Three ascii digits are read. The first two reads advance start, and the
                    // increment after the parse moves past the third.
                    byte[] firstBytes = { message[start++], message[start++], message[start] };
                    int firstLength = Integer.valueOf(new String(firstBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "first5Len:" + firstLength);
                    iso.setLength(firstLength);
                    // As for LLTRACK, the prefix counts digits and the data is the packed bytes.
                    firstLength = (firstLength + 1) / 2;
                    start++;
                    // For example, a prefix of "037" is 37 digits, so 19 data bytes are copied and
                    // 22 bytes are reported as used.
                    checkFieldLength(message, start, firstLength);
                    dst = new byte[firstLength];
                    System.arraycopy(message, start, dst, 0, firstLength);
                    loopLength = firstLength + 3;
                } else {
                    byte[] secondBytes = { message[start++], message[start++] };
                    int secondLength;
                    if (iso.getLengthType().trim().equals("hex")) {
                        // Rebuilds the length with the same 255 multiplier that merge uses.
                        secondLength = (secondBytes[0] & 0xFF) * 255 + (secondBytes[1] & 0xFF);
                    } else {// BCD码
                        secondLength = Integer.valueOf(EncodeUtil
                                .hex(secondBytes));
                    }
                    // The prefix counts bytes; the length is kept in digits, the unit pack reads.
                    iso.setLength(secondLength * 2);
                    // For example, a prefix of 19 stores a length of 38. merge then writes (38 +
                    // 1) / 2 = 19 again, so a field that is read and repacked keeps its prefix.
                    checkFieldLength(message, start, secondLength);
                    dst = new byte[secondLength];
                    System.arraycopy(message, start, dst, 0, secondLength);
                    loopLength = secondLength + 2;
                }
                break;
            }
            case LLTRACK: {
                if (iso.getLengthType().trim().equals("ascii")) {
                    byte[] lenBytes = { message[start++], message[start++] };
                    int len1 = Integer.valueOf(new String(lenBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "firstLen:" + len1);
                    // The ascii prefix counts digits, as merge writes it; the data is the packed
                    // bytes, pad included.
                    iso.setLength(len1);
                    // For example, 37 digits give 19 data bytes, and 21 bytes are used including
                    // the two prefix digits.
                    len1 = (len1 + 1) / 2;
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 2;
                } else {
                    // A single prefix byte counts the packed data bytes, as merge writes it for
                    // track fields.
                    byte[] tmpBytes = { message[start++] };
                    int tmpLength;
                    if (iso.getLengthType().trim().equals("hex")) {
                        tmpLength = tmpBytes[0];
                    } else {
                        tmpLength = Integer.valueOf(EncodeUtil.hex(tmpBytes));
                    }
                    // The length is kept in digits, twice the byte count, which merge halves again
                    // with rounding up.
                    iso.setLength(tmpLength * 2);
                    checkFieldLength(message, start, tmpLength);
                    dst = new byte[tmpLength];
                    System.arraycopy(message, start, dst, 0, tmpLength);
                    loopLength = tmpLength + 1;
                }
                break;
            }
            case LLLVAR_NUMERIC: {
                if (iso.getLengthType().trim().equals("ascii")) {
                    byte[] lenBytes = { message[start++], message[start++] };
                    // The third prefix digit is read without moving start; the start++ below then
                    // steps past it.
                    byte[] prefixBytes = { lenBytes[0], lenBytes[1], message[start] };
                    int len1 = Integer.valueOf(new String(prefixBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "first3Len:" + len1);
                    // The prefix counts digits, and the data holds two digits per byte, rounded
                    // up. For example, 5 digits give 3 data bytes and 6 bytes used.
                    int len = len1 / 2 + len1 % 2;
                    iso.setLength(len1);
                    start++;
                    checkFieldLength(message, start, len);
                    dst = new byte[len];
                    System.arraycopy(message, start, dst, 0, len);
                    loopLength = len + 3;
                } else {
                    byte[] lenBytes = { message[start++], message[start++] };
                    int len1;
                    if (iso.getLengthType().trim().equals("hex")) {
                        len1 = (lenBytes[0] & 0xFF) * 255 + (lenBytes[1] & 0xFF);
                    } else {// BCD码
                        len1 = Integer.valueOf(EncodeUtil.hex(lenBytes));
                    }
                    iso.setLength(len1);
                    // The stored length stays in digits, while the copy uses the rounded-up byte
                    // count.
                    len1 = len1 / 2 + len1 % 2;
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 2;
                }
                break;
            }
            case LLLVAR: {
                if (iso.getLengthType().trim().equals("ascii")) {
                    byte[] lenBytes = { message[start++], message[start++] };
                    byte[] prefixBytes = { lenBytes[0], lenBytes[1], message[start] };
                    // For LLLVAR the three-digit prefix is a byte count, not a digit count.
                    int len1 = Integer.valueOf(new String(prefixBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "first2Len:" + len1);
                    iso.setLength(len1);
                    start++;
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 3;
                } else {
                    byte[] lenBytes = { message[start++], message[start++] };
                    int len1;
                    if (iso.getLengthType().trim().equals("hex")) {
                        len1 = (lenBytes[0] & 0xFF) * 255 + (lenBytes[1] & 0xFF);
                    } else {// BCD码
                        len1 = Integer.valueOf(EncodeUtil.hex(lenBytes));
                    }
                    iso.setLength(len1);
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 2;
                }
                break;
            }
            case LLVAR_NUMERIC: {
                if (iso.getLengthType().trim().equals("ascii")) {
                    byte[] lenBytes = { message[start++], message[start++] };
                    // Two ascii digits count the numeric digits, not bytes.
                    int len1 = Integer.valueOf(new String(lenBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "firstNumLen:" + len1);
                    // 数字位数折算为字节数
                    int len = len1 / 2 + len1 % 2;
                    iso.setLength(len1);
                    checkFieldLength(message, start, len);
                    dst = new byte[len];
                    System.arraycopy(message, start, dst, 0, len);
                    loopLength = len + 2;
                } else {
                    byte[] lenBytes = { message[start++] };
                    int len1;
                    if (iso.getLengthType().trim().equals("hex")) {
                        len1 = lenBytes[0] & 0xFF;
                    } else {// BCD码
                        len1 = Integer.valueOf(EncodeUtil.hex(lenBytes));
                    }
                    iso.setLength(len1);
                    // One prefix byte, then digits turned into bytes as in LLLVAR_NUMERIC. For
                    // example, 11 digits give 6 bytes and 7 bytes used.
                    len1 = len1 / 2 + len1 % 2;
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 1;
                }
                break;
            }
            case LLBINARY:
            case LLVAR: {
                if (iso.getLengthType().trim().equals("ascii")) {// LLVAR,Asc码为基于ASC码的解码
                	byte[] lenBytes = { message[start++], message[start++] };//读取两个字节的长度
                    //获取要拷贝空间的长度
                    int firstLen = Integer.valueOf(new String(lenBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "firstLen:"
                            + firstLen);
                    iso.setLength(firstLen);
                    checkFieldLength(message, start, firstLen);
                    dst = new byte[firstLen];
                    System.arraycopy(message, start, dst, 0, firstLen);
                    loopLength = firstLen + 2;
                } else {	//BCD HEX码
                    byte[] secondBytes = { message[start++] };//获取数据长度
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "llvarLen:" + secondBytes[0]);   
                    int secondLength;
                    if (iso.getLengthType().trim().equals("hex")) {//hex 码
                        // The mask reads the byte as 0 to 255, so a prefix byte of 0xC8 means 200
                        // rather than a negative value.
                        secondLength = secondBytes[0] & 0xFF;
                    } else {//BCD
                        secondLength = Integer.valueOf(EncodeUtil
                                .hex(secondBytes));
                    }
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "field.setLength():" + secondLength);
                    //设置ISOFILED变量数据长度
                    iso.setLength(secondLength);
                    //新建一个secondLength的字节数组，并将数据拷贝到这样的数组中去
                    checkFieldLength(message, start, secondLength);
                    dst = new byte[secondLength];
                    System.arraycopy(message, start, dst, 0, secondLength);
                    //加上长度字节的偏移量
                    loopLength = secondLength + 1;
                }
                break;
            }
            // Decoded exactly like LLLVAR: the prefix counts bytes.
            case LLLBINARY: {
                if (iso.getLengthType().trim().equals("ascii")) {
                    byte[] lenBytes = { message[start++], message[start++] };
                    byte[] prefixBytes = { lenBytes[0], lenBytes[1], message[start] };
                    int len1 = Integer.valueOf(new String(prefixBytes));
                    LogUtil.si(getClass(), LogUtil.LOG_8583, "first2Len:" + len1);
                    iso.setLength(len1);
                    start++;
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 3;
                } else {
                    byte[] lenBytes = { message[start++], message[start++] };
                    int len1;
                    if (iso.getLengthType().trim().equals("hex")) {
                        len1 = (lenBytes[0] & 0xFF) * 255 + (lenBytes[1] & 0xFF);
                    } else {// BCD码
                        len1 = Integer.valueOf(EncodeUtil.hex(lenBytes));
                    }
                    iso.setLength(len1);
                    checkFieldLength(message, start, len1);
                    dst = new byte[len1];
                    System.arraycopy(message, start, dst, 0, len1);
                    loopLength = len1 + 2;
                }
                break;
            }
            case CHAR:
            case BINARY: {
            	LogUtil.si(getClass(), LogUtil.LOG_8583, iso.getId());
                // Fixed-length fields use their configured length as a byte count and have no
                // prefix.
                checkFieldLength(message, start, iso.getLength());
                dst = new byte[iso.getLength()];
                loopLength = iso.getLength();
                System.arraycopy(message, start, dst, 0, loopLength);
                break;
            }
            case BITMAPCHILD:
                try {
                    // A child that cannot be read fails the whole unpack, like a short field,
                    // since the fields after it could not be found.
                    loopLength = iso.unpackChild(message, start);
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
                break;
            case NUMERIC:
                // NUMERIC is treated as a byte count here, unlike the LL and LLL numeric types,
                // whose lengths count digits.
                checkFieldLength(message, start, iso.getLength());
                dst = new byte[iso.getLength()];
                LogUtil.si(getClass(), LogUtil.LOG_8583, iso.getId());
                loopLength = iso.getLength();
                System.arraycopy(message, start, dst, 0, loopLength);
                break;
        }
        // A BITMAPCHILD fills itself in unpackChild and leaves dst unset, so no value is set on it
        // here.
        if (iso.getIsoType() == IsoType.BITMAPCHILD) {
            // 位图子项不再次设置值
        } else {
            iso.setByteValue(dst);
            LogUtil.si(getClass(), LogUtil.LOG_8583, "subByte:" + BCDHelper.hex2DebugHexString(dst, dst.length) + "\n" + iso.toString());
        }
        // Bytes used from the start offset the caller passed, including any prefix.
        return loopLength;
    }

    /**
     * Writes a bitmap straight into pIsoPackage, unlike pack, which works on a clone. Every field
     * with a numeric id counts, checked or not, and the raw bitmap bytes are stored without the
     * CHAR conversion that pack applies.
     */
    public void addBitmap(IsoPackage pIsoPackage)
            throws UnsupportedEncodingException {
        List<Integer> fieldNumbers = new java.util.ArrayList<Integer>(
                pIsoPackage.getCheckedSize());
        Iterator<IsoField> itIso = pIsoPackage.iterator();
        while (itIso.hasNext()) {
            IsoField iso = itIso.next();
            if (SimpleUtil.isNumeric(iso.getId())) {
                int segBit = Integer.valueOf(iso.getId());
                // As in pack, the first field above 64 clears the 64-bit flag, this time on the
                // argument itself, and adds bit 1 once.
                if (pIsoPackage.isBit64() && segBit > 64) {
                    pIsoPackage.setBit64(false);
                    fieldNumbers.add(1);
                }
                fieldNumbers.add(segBit);
            }
        }
        BitMap bitMap = null;
        if (pIsoPackage.isBit64()) {
            bitMap = new BitMap(64);
        } else {
            bitMap = new BitMap(128);
        }
        byte[] bytes = bitMap.addBits(fieldNumbers);
        // The bitmap field's value is replaced with the raw bitmap bytes.
        pIsoPackage.getIsoField(SimpleConstants.BITMAP).setByteValue(bytes);
    }

}
