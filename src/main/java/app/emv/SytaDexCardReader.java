/*
 * Wraps a card-reader service reached through sytaDex.getPayInterface(). Each public method either
 * sends one GcSetExtendCtrlI request tagged with a CtrlCodes constant, delegates to a method that
 * does, or returns -1 early when the device is not open. Arguments go into two int positions, a
 * byte-array position and an extras Bundle, and results come back from the reply Bundle under keys
 * such as "int", "boolean", "byteArray", "parcel" and "parcel2". PosByteArray out parameters are
 * sent in the request and then get their len and buffer replaced from the reply's parcel. The
 * calls share three pieces of state: slot, remembered for selectDefaultSlot; opened, set by
 * openDevice and closeDevice and checked by the inventory, block and system-info calls; and mode,
 * remembered for the overloads that take no mode.
 */
package app.emv;

import android.os.Bundle;
import android.os.RemoteException;

import app.sytadex.codes.CtrlCodes;
import app.sytadex.core.GcSytaDex;

import com.evsavex.smartpossdk.PosConstants;
import com.evsavex.smartpossdk.entity.ApduResult;
import com.evsavex.smartpossdk.entity.PosByteArray;
import com.evsavex.smartpossdk.entity.PosCardReaderInfo;
import com.evsavex.smartpossdk.listener.BankCardReaderListener;
import com.evsavex.smartpossdk.utils.LogUtil;
import com.evsavex.smartpossdk.utils.PosUtils;

// Return codes: -101 remote exception, -102 null pointer, -104 no reply bundle from the service
public class SytaDexCardReader extends BaseModule {

    /**
     * Field initializers run after super(gcSytaDex) returns, so this copies the inherited
     * gcSytaDex as the base class left it. If it is null, or getPayInterface() returns null, each
     * request below throws NullPointerException at the call, and the method's catch turns it into
     * -102, null or false depending on its return type.
     */
    private final GcSytaDex sytaDex = gcSytaDex;

    /**
     * Slot used by selectDefaultSlot. It is changed only by a zero reply from selectSlotWithParam,
     * or reset to 1 by a zero reply from closePsamCard.
     */
    private int slot = 1;
    /**
     * Card type used by openMemoryCard() and openMemoryCard(PosByteArray).
     */
    private int defaultCardType = 7;
    /**
     * Last mode stored by inventoryMode, readCardBlockFull, writeCardBlockFull and
     * getCardSystemInfo, and sent by the overloads that take no mode. It starts at 0 and is stored
     * before the request, so it changes even if the request then fails, but not when the opened
     * check returns -1. Example: inventory(buf) stores 5, so a later readCardBlock(2, d) sends
     * mode 5.
     */
    private int mode;
    /**
     * A zero reply from selectSlotWithParam sets this true and any other reply to it sets it
     * false. closePsamCard sets it false on a zero reply and true otherwise. Calls that end in an
     * exception or get no reply leave it as it was.
     */
    private boolean slotSelected = false;
    /**
     * While this is false, inventoryMode, readCardBlockFull, writeCardBlockFull, getCardSystemInfo
     * and closeDevice log and return -1 without contacting the service. Only openDevice (true on a
     * zero reply) and closeDevice (false on a zero reply) change it. An exception or missing reply
     * leaves it unchanged.
     */
    private boolean opened;
    private boolean stateFlag = false;

    /**
     * The base class receives gcSytaDex before the sytaDex field is initialized. opened starts
     * false, so the guarded calls fail with -1 until openDevice gets a zero reply.
     */
    public SytaDexCardReader(GcSytaDex gcSytaDex) {
        super(gcSytaDex);
        opened = false;
    }

    /**
     * cardType goes in the first int position and timeout in the second, with the listener's
     * binder in extras. The method returns as soon as the service replies, and the reply's "int"
     * is the result.
     */
    public int searchCard(int cardType, BankCardReaderListener listener, int timeout) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            // A null listener ends up as -102. The service receives the listener's binder under
            // "ibinder".
            bundle.putBinder("ibinder", listener.asBinder());
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_101,
                    cardType, null, timeout, null, null, null, bundle);
            if (bundleRet != null) {
                // Bundle.getInt returns 0 when the key is absent, so here and in every other
                // int-returning method, a reply that lacks "int" reads as 0.
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends CODE_102 with both int positions 0 and no byte data or extras. The other argument-free
     * open, detect, reset, remove and close calls use the same shape.
     */
    public int cancelSearch() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_102,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The response array is both the command sent in the byte position and the buffer that
     * receives the card's reply. The result is the ApduResult read from "parcel". On a missing
     * reply, a missing parcel, RemoteException or NullPointerException it is null and response is
     * left untouched, so callers get no numeric failure code from this method.
     */
    public ApduResult transceiveApdu(int cardhandle, byte[] response) {
        ApduResult retObj = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_103,
                    cardhandle, null, 0, null, response, null, null);
            if (bundleRet != null) {
                // The reply must be given a class loader that can find ApduResult before
                // getParcelable unparcels it under "parcel". Otherwise the default loader may be
                // unable to resolve the class.
                bundleRet.setClassLoader(ApduResult.class.getClassLoader());// 注意ClassLoader
                retObj = bundleRet.getParcelable("parcel");
                if (retObj != null) {
                    // The copy length is the smaller of the two lengths. With a 10-byte response
                    // and a 4-byte reply, bytes 0 to 3 are overwritten and bytes 4 to 9 keep what
                    // the caller put there. A 300-byte reply into a 256-byte array loses its last
                    // 44 bytes. The copy happens only when the ApduResult parcel is present too.
                    byte[] acceptBuf = bundleRet.getByteArray("byteArray");
                    if (acceptBuf != null && response != null) // 将卡片返回的数据拷贝回调用方的数组
                        System.arraycopy(acceptBuf, 0, response, 0, Math.min(response.length, acceptBuf.length));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * cardType goes in the first int position of CODE_104, and the reply's "int" is returned.
     */
    public int closeCard(int cardType) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_104,
                    cardType, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false on an exception, a missing reply, or a reply without "boolean"
     * (Bundle.getBoolean defaults to false), so a failure cannot be told apart from an absent
     * card.
     */
    public boolean isCardPresent(int cardType) {
        boolean ret = false;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_105,
                    cardType, null, 0, null, null, null, null);
            if (bundleRet != null)
                ret = bundleRet.getBoolean("boolean");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * cardType goes in the first int position and mode in the second. The result is the reply's
     * "byteArray", or null on any failure or when the key is absent. The mode parameter shadows
     * the field and does not change it.
     */
    public byte[] getCardData(int cardType, int mode) {
        byte[] ret = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_106, cardType, null, mode, null, null, null, null);
            if (bundleRet != null)
                ret = bundleRet.getByteArray("byteArray");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * openIdCard, detectIdCard, removeIdCard and closeIdCard each send only their request code
     * (CODE_107, CODE_108, CODE_111, CODE_112) and return the reply's "int". This class keeps no
     * state for them and checks no call order between them.
     */
    public int openIdCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_107,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int detectIdCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_108,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * getCardReaderInfo, getCardInfo, getReaderDetail, getSlotInfo and getCardDetail differ only
     * in request code (CODE_109, CODE_116, CODE_121, CODE_128, CODE_137). Each returns the reply's
     * "parcel" as a PosCardReaderInfo, or null on any failure.
     */
    public PosCardReaderInfo getCardReaderInfo() {
        PosCardReaderInfo cardReaderInfo = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_109,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                cardReaderInfo = bundleRet.getParcelable("parcel");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return cardReaderInfo;
    }

    /**
     * apdu travels in the byte position and response in extras under "parcel". response is an out
     * parameter whose len and buffer are replaced from the reply's parcel. The return code comes
     * from "int" even when no parcel came back, and in that case response keeps its old contents.
     */
    public int transceive(byte[] apdu, PosByteArray response) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", response);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_110,
                    0, null, 0, null, apdu, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray retObj = bundleRet.getParcelable("parcel");
                if (response != null && retObj != null) {
                    // The fields are reassigned rather than copied byte by byte. Afterwards
                    // response.buffer refers to the reply object's array, and the array it held
                    // before is no longer referenced by response.
                    response.len = retObj.len;
                    response.buffer = retObj.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int removeIdCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_111,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closeIdCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_112,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the single byte 0x00 through openIccCard(byte[]), so its return codes are those of
     * request 113.
     */
    public int openIccCard() {
        return openIccCard(new byte[]{0x00});
    }

    /**
     * cmd goes in the byte position of CODE_113. A null cmd is sent as null and is not replaced by
     * the single zero byte that openIccCard() supplies.
     */
    public int openIccCard(byte[] cmd) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_113,
                    0, null, 0, null, cmd, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * detectIccCard and resetIccCard send CODE_114 and CODE_115 with no arguments and return the
     * reply's "int". Neither reads or changes opened, mode or slot.
     */
    public int detectIccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_114,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int resetIccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_115,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public PosCardReaderInfo getCardInfo() {
        PosCardReaderInfo cardInfo = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_116,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null)
                cardInfo = bundleRet.getParcelable("parcel");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return cardInfo;
    }

    /**
     * Each returned parcel is copied into the argument sent under the same key. response is paired
     * with "parcel" and response_sw with "parcel2". A missing reply parcel leaves that argument
     * untouched.
     */
    public int transceiveWithSw(byte[] apdu, PosByteArray response, PosByteArray response_sw) {
        int ret;
        try {
            Bundle bundleSend = new Bundle();
            bundleSend.putParcelable("parcel", response);
            bundleSend.putParcelable("parcel2", response_sw);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_117,
                    0, null, 0, null, apdu, null, bundleSend);
            if (bundleRet != null) {
                // The return code is read before the parcels, so a reply that has "int" but no
                // parcels still returns its code while both out parameters stay as they were.
                ret = bundleRet.getInt("int");
                PosByteArray retResponse = bundleRet.getParcelable("parcel");
                PosByteArray retSw = bundleRet.getParcelable("parcel2");
                if (response != null && retResponse != null) {
                    response.len = retResponse.len;
                    response.buffer = retResponse.buffer;
                }  // SW1 SW2
                if (response_sw != null && retSw != null) {
                    response_sw.len = retSw.len;
                    response_sw.buffer = retSw.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closeIccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_118,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * openPiccCard and detectPiccCard send CODE_119 and CODE_120 with no arguments. Neither checks
     * or sets opened.
     */
    public int openPiccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_119,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int detectPiccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_120,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public PosCardReaderInfo getReaderDetail() {
        PosCardReaderInfo readerInfo = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_121,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                readerInfo = bundleRet.getParcelable("parcel");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return readerInfo;
    }

    /**
     * Uses CODE_122. transceiveWithSw (CODE_117) and transceiveExt (CODE_129) build the same
     * request, with cmd in the byte position and the same parcel/parcel2 pairing, so the three
     * methods differ only in request code.
     */
    public int sendRaw(byte[] cmd, PosByteArray response, PosByteArray sw) {
        int ret;
        try {
            Bundle bundleSend = new Bundle();
            bundleSend.putParcelable("parcel", response);
            bundleSend.putParcelable("parcel2", sw);
            // Like transceive, but with a second parcel under "parcel2". Each returned parcel is
            // applied to the argument sent in the same slot.
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_122,
                    0, null, 0, null, cmd, null, bundleSend);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray retResponse = bundleRet.getParcelable("parcel");
                PosByteArray retSw = bundleRet.getParcelable("parcel2");
                if (response != null && retResponse != null) {
                    response.len = retResponse.len;
                    response.buffer = retResponse.buffer;
                }  // SW1 SW2
                if (sw != null && retSw != null) {
                    sw.len = retSw.len;
                    sw.buffer = retSw.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * removePiccCard sends CODE_124 and closePiccCard, just below it, sends CODE_123, so the codes
     * here do not follow the order of the methods.
     */
    public int removePiccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_124,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closePiccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_123,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Resends the last slot that got a zero reply, or 1 if none has yet or closePsamCard last got
     * a zero reply. Example: selectSlot(3) returning 0 makes a later selectDefaultSlot() send 3.
     * If selectSlot(4) then fails, it still sends 3.
     */
    public int selectDefaultSlot() {
        return selectSlotWithParam(slot, null);
    }

    /**
     * The parameter shadows the field. The field is updated only inside selectSlotWithParam, after
     * a zero reply.
     */
    public int selectSlot(int slot) {
        return selectSlotWithParam(slot, null);
    }

    /**
     * slot goes in the first int position and param, which may be null, in the byte position of
     * CODE_125.
     */
    public int selectSlotWithParam(int slot, byte[] param) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_125,
                    slot, null, 0, null, param, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                // Every reply updates slotSelected, but this.slot changes only on 0, so a failed
                // selection keeps the previous slot for selectDefaultSlot. A reply without "int"
                // reads as 0 and is treated as a successful selection.
                slotSelected = (ret == 0);
                if (slotSelected) {
                    this.slot = slot;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads a slot value from the service through CODE_126 and returns the reply's "int". It
     * neither reads nor updates the slot field, so the two values can differ.
     */
    public int getCardSlot() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_126,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * CODE_127 carries no slot number. The slot field is neither sent nor changed by this reset.
     */
    public int resetPsamCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_127,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public PosCardReaderInfo getSlotInfo() {
        PosCardReaderInfo slotInfo = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_128,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null)
                slotInfo = bundleRet.getParcelable("parcel");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return slotInfo;
    }

    /**
     * The pairing of parcels to out parameters matches transceiveWithSw and sendRaw. A missing
     * reply gives -104 and leaves both out parameters untouched.
     */
    public int transceiveExt(byte[] apdu, PosByteArray response, PosByteArray response_sw) {
        int ret;
        try {
            Bundle bundleSend = new Bundle();
            bundleSend.putParcelable("parcel", response);
            bundleSend.putParcelable("parcel2", response_sw);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_129,
                    0, null, 0, null, apdu, null, bundleSend);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray retResponse = bundleRet.getParcelable("parcel");
                PosByteArray rsp_sw = bundleRet.getParcelable("parcel2");
                if (response != null && retResponse != null) {
                    response.len = retResponse.len;
                    response.buffer = retResponse.buffer;
                }
                if (response_sw != null && rsp_sw != null) {
                    response_sw.len = rsp_sw.len;
                    response_sw.buffer = rsp_sw.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closePsamCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_130,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                // A zero reply clears slotSelected and resets slot to 1, so the next
                // selectDefaultSlot sends 1. Any other reply sets slotSelected true and keeps
                // slot.
                slotSelected = (ret != 0);
                if (!slotSelected) {
                    slot = 1;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses type 1, while openMagneticCard(slot, mode) uses type 2. The type is the first int
     * position of CODE_131.
     */
    public int openMagneticCard() {
        return openMagneticCard(1, -1, -1);
    }

    public int openMagneticCard(int slot, int mode) {
        return openMagneticCard(2, slot, mode);
    }

    /**
     * type goes in the first int position and slot in the second, so with the extras key the
     * request carries three caller values.
     */
    public int openMagneticCard(int type, int slot, int mode) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            // mode travels in the extras bundle under "int", and slot goes in the int argument
            // position. openMagneticCard() passes -1 for both.
            bundle.putInt("int", mode);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_131,
                    type, null, slot, null, null, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * detectMagneticCard and closeMagneticCard send CODE_132 and CODE_134 with no arguments. The
     * magnetic calls keep no state in this class, so opening, reading and closing can be called in
     * any order here.
     */
    public int detectMagneticCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_132,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null on failure or when the reply has no byte array. track goes in the int argument
     * position.
     */
    public byte[] getMagneticTrackData(int track) {
        byte[] ret = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_133,
                    track, null, 0, null, null, null, null);
            if (bundleRet != null)
                ret = bundleRet.getByteArray("byteArray");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int closeMagneticCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_134,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Opens with PosConstants.MifareCardReader.CARD_TYPE_MIFARE_CLASSIC through the one-argument
     * form, which sends the type in the first int position of CODE_135.
     */
    public int openMifareCard() {
        return openMifareCard(PosConstants.MifareCardReader.CARD_TYPE_MIFARE_CLASSIC);
    }

    public int openMifareCard(int cardType) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_135,
                    cardType, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * detectMifareCard sends CODE_136 with no arguments and returns the reply's "int".
     */
    public int detectMifareCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_136,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public PosCardReaderInfo getCardDetail() {
        PosCardReaderInfo cardDetail = null;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_137,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null)
                cardDetail = bundleRet.getParcelable("parcel");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return cardDetail;
    }

    /**
     * Delegates with a null serial number, so no extras bundle is sent at all.
     */
    public int authenticateBlock(int mode, int block, byte[] key) {
        return authenticateBlockWithSerial(mode, block, key, null);
    }

    public int authenticateBlockWithSerial(int mode, int block, byte[] key, byte[] serialNumber) {
        Bundle bundle = null;
        int ret;
        try {
            // The extras bundle exists only when a serial number is given. Otherwise null is
            // passed as the last argument. mode goes in the first int position, block in the
            // second and key in the byte position of CODE_138.
            if (serialNumber != null) {
                bundle = new Bundle();
                bundle.putByteArray("byteArray", serialNumber);
            }
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_138,
                    mode, null, block, null, key, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Example: readBlock(4, buf) becomes readBlockRaw(0, 4, 16, buf), sending block 4 and cmd 16
     * as the two int positions of CODE_139 and mode 0 in extras.
     */
    public PosByteArray readBlock(int block, PosByteArray rspData) {
        // Passes 16 as cmd and 0 as mode.
        return readBlockRaw(0, block, 16, rspData);
    }

    public PosByteArray readBlockData(int block, int cmd, PosByteArray rspData) {
        return readBlockRaw(0, block, cmd, rspData);
    }

    /**
     * block goes in the first int position and cmd in the second. mode travels in extras under
     * "int", and rspData goes under "parcel" only when non-null. The result is the reply's own
     * parcel, or null on any failure. rspData is sent but never written back, so callers must use
     * the returned object.
     */
    public PosByteArray readBlockRaw(int mode, int block, int cmd, PosByteArray rspData) {
        PosByteArray posByteArray = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("int", mode);
            if (rspData != null)
                bundle.putParcelable("parcel", rspData);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_139,
                    block, null, cmd, null, null, null, bundle);
            if (bundleRet != null)
                posByteArray = bundleRet.getParcelable("parcel");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return posByteArray;
    }

    public int writeBlock(int block, byte[] data) {
        return writeBlockRaw(0, block, data);
    }

    /**
     * mode goes in the first int position, block in the second and data in the byte position of
     * CODE_140. The reply gives only a return code.
     */
    public int writeBlockRaw(int mode, int block, byte[] data) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_140,
                    mode, null, block, null, data, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Example: operateValue(t, 4, 5, 100) becomes operateValueRaw(t, 0, 4, 5,
     * PosUtils.intToBytesLe(100)). The request's int positions then hold t and 0, "int" holds 4
     * and "int2" holds 5.
     */
    public int operateValue(int operateType, int srcBlock, int destBlock, int value) {
        // The arguments shift by one position here. The call's int argument gets 0, this method's
        // srcBlock goes into bundle "int" and destBlock into "int2". The value is turned into
        // bytes by PosUtils.intToBytesLe before sending.
        return operateValueRaw(operateType, 0, srcBlock, destBlock, PosUtils.intToBytesLe(value));
    }

    /**
     * Same argument mapping as operateValue, but the caller supplies the bytes directly and no
     * conversion is applied.
     */
    public int operateValueBytes(int operateType, int srcBlock, int destBlock, byte[] data) {
        return operateValueRaw(operateType, 0, srcBlock, destBlock, data);
    }

    /**
     * operateType and param1 take the two int positions, param2 and param3 travel in extras under
     * "int" and "int2", and cmd goes in the byte position of CODE_141.
     */
    public int operateValueRaw(int operateType, int param1, int param2, int param3, byte[] cmd) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("int", param2);
            bundle.putInt("int2", param3);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_141,
                    operateType, null, param1, null, cmd, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same request shape and out-parameter handling as transceive, sent under CODE_142 instead of
     * CODE_110.
     */
    public int sendAndReceive(byte[] apduCmd, PosByteArray response) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", response);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_142,
                    0, null, 0, null, apduCmd, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray posByteArray = bundleRet.getParcelable("parcel");
                if (response != null && posByteArray != null) {
                    response.len = posByteArray.len;
                    response.buffer = posByteArray.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * removeMifareCard and closeMifareCard send CODE_143 and CODE_144 with no arguments. Neither
     * touches opened or mode.
     */
    public int removeMifareCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_143,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closeMifareCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_144,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The reply's "int" from CODE_145 is returned as the status, so status values and the negative
     * failure codes share one int.
     */
    public int getMemoryCardStatus() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_145,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Both short overloads use defaultCardType, which nothing in this class reassigns, so they
     * always send 7 in the first int position.
     */
    public int openMemoryCard() {
        return openMemoryCard(defaultCardType, null);
    }

    public int openMemoryCard(PosByteArray data) {
        return openMemoryCard(defaultCardType, data);
    }

    /**
     * cardType goes in the first int position of CODE_146. When the reply carries a parcel and
     * data is non-null, the parcel replaces data's len and buffer.
     */
    public int openMemoryCard(int cardType, PosByteArray data) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            // data may be null. In that case the reply's parcel is ignored and only the return
            // code is kept. openMemoryCard() always takes this path.
            bundle.putParcelable("parcel", data);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_146,
                    cardType, null, 0, null, null, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray posByteArray = bundleRet.getParcelable("parcel");
                if (data != null && posByteArray != null) {
                    data.len = posByteArray.len;
                    data.buffer = posByteArray.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses CODE_147. The int result comes from the reply even if no parcel came back, and data is
     * updated only when both data and the reply parcel are non-null.
     */
    public int readExtended(int cardType, int addr, int len, int option, int mode, int resv, PosByteArray data) {
        int ret;
        try {
            Bundle bundle = new Bundle();
            // cardType and addr go in the call's argument positions. len through resv go in
            // bundle keys "int" through "int4".
            bundle.putInt("int", len);
            bundle.putInt("int2", option);
            bundle.putInt("int3", mode);
            bundle.putInt("int4", resv);
            bundle.putParcelable("parcel", data);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_147,
                    cardType, null, addr, null, null, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray posByteArray = bundleRet.getParcelable("parcel");
                if (data != null && posByteArray != null) {
                    data.len = posByteArray.len;
                    data.buffer = posByteArray.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    public int closeMemoryCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_148,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Does not check opened first, so a second call sends CODE_149 again. A nonzero reply sets
     * opened false even if an earlier call had opened the device. An exception or missing reply
     * leaves opened as it was.
     */
    public int openDevice() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_149,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                opened = (ret == 0);
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses mode 5 and afi -1. inventoryWithAfi keeps mode 5 and passes the caller's afi. Both
     * store 5 in the mode field on the way through inventoryMode.
     */
    public int inventory(PosByteArray resultData) {
        return inventoryMode(5, -1, resultData);
    }

    public int inventoryWithAfi(int afi, PosByteArray resultData) {
        return inventoryMode(5, afi, resultData);
    }

    /**
     * Returns -1 before any request when opened is false. That value is distinct from the -101,
     * -102 and -104 failure codes. mode goes in the first int position of CODE_150, afi in the
     * second, and resultData in extras under "parcel".
     */
    public int inventoryMode(int mode, int afi, PosByteArray resultData) {
        if (!opened) {
            LogUtil.se(getClass(), "inventory:: device is not opened!");
            return -1;
        }
        int ret;
        // Storing mode here lets selectCard, readCardBlock and writeCardBlock reuse it. It happens
        // before the request, so a failed inventory still changes the stored mode.
        this.mode = mode;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", resultData);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_150,
                    mode, null, afi, null, null, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray data = bundleRet.getParcelable("parcel");
                if (resultData != null && data != null) {
                    resultData.len = data.len;
                    resultData.buffer = data.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the stored mode, which is 0 until one of the mode-storing methods runs.
     * selectCardWithMode neither stores its mode nor checks opened.
     */
    public int selectCard(byte[] uid) {
        return selectCardWithMode(mode, uid);
    }

    /**
     * mode goes in the first int position and uid in the byte position of CODE_151.
     */
    public int selectCardWithMode(int mode, byte[] uid) {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_151,
                    mode, null, 0, null, uid, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends CODE_152 with no arguments. Unlike the neighbouring block read and write calls, it
     * does not check opened.
     */
    public int resetViccCard() {
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_152,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The four overloads below each pass the stored mode back into readCardBlockFull, which stores
     * it again, so they leave mode unchanged. They differ only in uid (null or given) and secure
     * (false or given).
     */
    public int readCardBlock(int block, PosByteArray data) {
        return readCardBlockFull(mode, null, block, false, data);
    }

    public int readCardBlockByUid(byte[] uid, int block, PosByteArray data) {
        return readCardBlockFull(mode, uid, block, false, data);
    }

    public int readCardBlockSecure(int block, boolean secure, PosByteArray data) {
        return readCardBlockFull(mode, null, block, secure, data);
    }

    public int readCardBlockByUidSecure(byte[] uid, int block, boolean secure, PosByteArray data) {
        return readCardBlockFull(mode, uid, block, secure, data);
    }

    /**
     * mode goes in the first int position, block in the second and uid, possibly null, in the byte
     * position. secure is sent as the string "1" in the third argument, the only call here that
     * fills it, and as null when false.
     */
    public int readCardBlockFull(int mode, byte[] uid, int block, boolean secure, PosByteArray data) {
        if (!opened) {
            LogUtil.se(getClass(), "viccCardReadBlock:: device is not opened!");
            return -1;
        }
        int ret;
        this.mode = mode;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", data);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_153,
                    mode, secure ? "1" : null, block, null, uid, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray posByteArray = bundleRet.getParcelable("parcel");
                if (data != null && posByteArray != null) {
                    data.len = posByteArray.len;
                    data.buffer = posByteArray.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Like the read overloads, these resend the stored mode and pass a null uid unless one is
     * given.
     */
    public int writeCardBlock(int block, byte[] value) {
        return writeCardBlockFull(mode, null, block, value);
    }

    public int writeCardBlockByUid(byte[] uid, int block, byte[] value) {
        return writeCardBlockFull(mode, uid, block, value);
    }

    /**
     * Unlike writeBlockRaw, this sends the data in extras under "byteArray", while the byte
     * position carries uid. The reply gives only a return code.
     */
    public int writeCardBlockFull(int mode, byte[] uid, int block, byte[] value) {
        if (!opened) {
            LogUtil.se(getClass(), "viccCardWriteBlock:: device is not opened!");
            return -1;
        }
        int ret;
        this.mode = mode;
        try {
            Bundle bundle = new Bundle();
            bundle.putByteArray("byteArray", value);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_154,
                    mode, null, block, null, uid, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes mode explicitly and stores it, so a later selectCard or short read or write uses this
     * mode. uid goes in the byte position of CODE_155, and data is filled from the reply's parcel.
     */
    public int getCardSystemInfo(int mode, byte[] uid, PosByteArray data) {
        if (!opened) {
            LogUtil.se(getClass(), "getSystemInfo:: device is not opened!");
            return -1;
        }
        int ret;
        this.mode = mode;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", data);
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_155,
                    mode, null, 0, null, uid, null, bundle);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                PosByteArray posByteArray = bundleRet.getParcelable("parcel");
                if (data != null && posByteArray != null) {
                    data.len = posByteArray.len;
                    data.buffer = posByteArray.buffer;
                }
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns -1 without a request when the device is not open. A zero reply from CODE_156 clears
     * opened. Any other reply keeps it true, so the guarded calls stay usable after a failed
     * close.
     */
    public int closeDevice() {
        if (!opened) {
            LogUtil.se(getClass(), "close:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            Bundle bundleRet = sytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_156,
                    0, null, 0, null, null, null, null);
            if (bundleRet != null) {
                ret = bundleRet.getInt("int");
                opened = (ret != 0);
            } else {
                ret = -104;
            }
        } catch (RemoteException e) {
            ret = -101;
            e.printStackTrace();
        } catch (NullPointerException e) {
            ret = -102;
            e.printStackTrace();
        }
        return ret;
    }
}
