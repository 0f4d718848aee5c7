/*
 * Turns each pinpad request into one GcSetExtendCtrlI call on the interface held by the shared
 * GcSytaDex. The CtrlCodes selector goes first, and the arguments are spread over fixed positional
 * slots: two ints, two strings, a byte array, a seventh slot left null in every call here, and a
 * Bundle for anything extra. Methods returning int read the status from the reply Bundle under
 * "int". They map failures to -104 for a null reply, -101 for a RemoteException and -102 for a
 * NullPointerException, which includes calls made before the service connects. Methods returning
 * PinpadResult read a parcelable under "parcel" and give null on any failure. No state is kept
 * here, and the void methods only print their errors.
 */
package app.emv;

import android.os.Bundle;
import android.os.RemoteException;

import app.sytadex.codes.CtrlCodes;
import app.sytadex.core.GcSytaDex;

import com.evsavex.smartpossdk.entity.PinpadResult;
import com.evsavex.smartpossdk.listener.PinpadListener;

public class PinpadModule extends BaseModule {

    public PinpadModule(GcSytaDex gcSytaDex) {
        super(gcSytaDex);
    }

    /**
     * Sends CODE_501 with the listener's binder under "ibinder" in the Bundle, since no positional
     * slot carries an IBinder. A null listener throws on asBinder and is only printed, so the
     * caller gets no sign that registration failed.
     */
    public void setListener(PinpadListener pinpadListener) {
        try {
            Bundle extras = new Bundle();
            extras.putBinder("ibinder", pinpadListener.asBinder());
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_501, 0, null, 0, null, null, null, extras);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes mode in the first int slot. If getPayInterface() is still null because
     * onServiceConnected has not run, the call throws NullPointerException and this returns -102
     * without reaching the service.
     */
    public int setPinpadMode(int mode) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_502, mode, null, 0, null, null, null, null);
            // A reply Bundle that lacks "int" gives getInt's default of 0, which cannot be told
            // apart here from a returned 0.
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Sends the layout bytes through the byte-array slot with both int slots at 0. No check is
     * made on the array, so null or empty input goes out unchanged.
     */
    public int loadLayout(byte[] layout) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_503, 0, null, 0, null, layout, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Places flag in the first int slot, pan in the first string slot, keyIndex in the second int
     * slot and reference in the byte slot. Only the status int is read back; no PIN block data is
     * taken from the reply.
     */
    public int getPinBlock(int flag, int keyIndex, String pan, byte[] reference) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_504, flag, pan, keyIndex, null, reference, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Carries nothing beyond CODE_505, so every other slot is zero or null.
     */
    public int clearAllKeys() {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_505, 0, null, 0, null, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Like clearAllKeys, only the code is meaningful here, and the status comes back under "int".
     */
    public int closePinpad() {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_506, 0, null, 0, null, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * The caller's Bundle is forwarded as the extras slot, and the reply is discarded, so
     * configuration errors are not visible to the caller.
     */
    public void configure(Bundle config) {
        try {
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_507, 0, null, 0, null, null, null, config);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * flag goes in the first int slot, kcv in the first string slot and keyHex in the second
     * string slot, with the second int slot fixed at 0.
     */
    public int loadProtectKeyPlain(int flag, String kcv, String keyHex) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_508, flag, kcv, 0, keyHex, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Uses the same slots as loadProtectKeyPlain, except that index fills the second int slot
     * after type.
     */
    public int loadProtectKeyEnc(int type, int index, String kcv, String keyHex) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_509, type, kcv, index, keyHex, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Mirrors loadProtectKeyPlain, with type in the first int slot and the second int slot at 0.
     */
    public int loadMainKeyPlain(int type, String kcv, String keyHex) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_510, type, kcv, 0, keyHex, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * masterKeyIndex goes in the first int slot and keyType in the second, unlike
     * loadMainKeyPlain, where the type takes the first slot.
     */
    public int loadMainKeyEnc(int masterKeyIndex, int keyType, String kcv, String keyHex) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_511, masterKeyIndex, kcv, keyType, keyHex, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * masterKeyIndex, keyType, kcv and keyHex fill all four scalar slots, so index travels in the
     * request Bundle under "int". The reply is a separate Bundle, so its "int" is the status, not
     * the index.
     */
    public int loadWorkKey(int masterKeyIndex, int keyType, int index, String kcv, String keyHex) {
        try {
            Bundle config = new Bundle();
            config.putInt("int", index);
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_512, masterKeyIndex, kcv, keyType, keyHex, null, null, config);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    public int loadTr31Key(int masterKeyIndex, int index, String kcv, String header, String data) {
        try {
            // Both string slots already hold kcv and header, so data travels in the Bundle under
            // "string".
            Bundle config = new Bundle();
            config.putString("string", data);
            // masterKeyIndex takes the first int slot and index the second, while kcv and header
            // take the two string slots.
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_513, masterKeyIndex, kcv, index, header, null, null, config);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }

    /**
     * Returns the PinpadResult parcelled under "parcel". Null can mean a failed call, a null reply
     * or a reply without that key, and these cases are not told apart.
     */
    public PinpadResult getKcv(int masterKeyIndex, int keyType) {
        PinpadResult pinpadResult = null;
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_514, masterKeyIndex, null, keyType, null, null, null, null);
            if (extras != null) {
                // The class loader must be set before the first read. The Bundle unparcels lazily,
                // and without this loader the app's PinpadResult class could not be resolved.
                extras.setClassLoader(PinpadResult.class.getClassLoader());
                pinpadResult = extras.getParcelable("parcel");
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return pinpadResult;
    }

    /**
     * keyIndex goes in the first int slot, plainHex in the first string slot and mode in the
     * second int slot.
     */
    public PinpadResult calcMac(int keyIndex, String plainHex, int mode) {
        PinpadResult pinpadResult = null;
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_515, keyIndex, plainHex, mode, null, null, null, null);
            if (extras != null) {
                extras.setClassLoader(PinpadResult.class.getClassLoader());
                pinpadResult = extras.getParcelable("parcel");
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return pinpadResult;
    }

    /**
     * Only keyIndex and dataHex are sent, with the second int slot at 0.
     */
    public PinpadResult encryptMagTrack(int keyIndex, String dataHex) {
        PinpadResult pinpadResult = null;
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_516, keyIndex, dataHex, 0, null, null, null, null);
            if (extras != null) {
                extras.setClassLoader(PinpadResult.class.getClassLoader());
                pinpadResult = extras.getParcelable("parcel");
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return pinpadResult;
    }

    /**
     * Uses all four scalar slots in order: keyIndex, dataHex, mode, then ivHex in the second
     * string slot.
     */
    public PinpadResult cipherWithIv(int keyIndex, int mode, String dataHex, String ivHex) {
        PinpadResult pinpadResult = null;
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_517, keyIndex, dataHex, mode, ivHex, null, null, null);
            if (extras != null) {
                extras.setClassLoader(PinpadResult.class.getClassLoader());
                pinpadResult = extras.getParcelable("parcel");
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return pinpadResult;
    }

    /**
     * keyIndex goes first and type second, the same positions getKcv uses for its index and type.
     */
    public int removeKey(int keyIndex, int type) {
        try {
            Bundle extras = gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_518, keyIndex, null, type, null, null, null, null);
            return extras != null ? extras.getInt("int") : -104;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -102;
        }
    }
}
