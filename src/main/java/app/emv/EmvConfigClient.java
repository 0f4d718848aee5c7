/*
 * Wraps an EMV configuration and transaction service behind one remote call, GcSetExtendCtrlI,
 * which always takes the same argument layout: a CtrlCodes operation code, an int selector, a
 * string, a second int that every call here sets to 0, a second string, a byte array, a string
 * array and a request Bundle. Each method fetches the service through gcSytaDex.getPayInterface()
 * on every call and declares no fields of its own, so calls do not depend on one another inside
 * this class. The reply Bundle's "int", "string" or "parcel_list" entry becomes the return value,
 * and the get-style parameter methods also merge the whole reply into the caller's bundle.
 * startCoreProcess hands the service a listener binder, while selectOption and the set...Response
 * methods send data and return nothing.
 */
package app.emv;

import android.os.Bundle;
import android.os.RemoteException;

import app.sytadex.codes.CtrlCodes;
import app.sytadex.core.GcSytaDex;

import com.evsavex.smartpossdk.entity.PosEmvAid;
import com.evsavex.smartpossdk.entity.PosEmvCapk;
import com.evsavex.smartpossdk.entity.PosEmvExceptionFile;
import com.evsavex.smartpossdk.entity.PosEmvRevocationIPK;
import com.evsavex.smartpossdk.listener.PosEmvCoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Int results are the service's "int" value, or -101 on RemoteException,
 * -102 on NullPointerException and -104 when the service returns no bundle.
 */
public class EmvConfigClient extends BaseModule {

    /**
     * Passes the handle to BaseModule, which keeps it as gcSytaDex; every method below reaches the
     * service only through that field, so a null handle surfaces as the -102 NullPointerException
     * path on each call rather than here.
     */
    public EmvConfigClient(GcSytaDex sytaDex) {
        super(sytaDex);
    }

    /**
     * 获取终端的AID设置个数
     */
    public int getAidCount() {
        // -104 survives only when the call returns without throwing and gives back no bundle. For
        // example, a reply of {"int": 5} returns 5, a null reply returns -104, and a
        // RemoteException returns -101.
        int result = -104;
        try {
            // A pure query: the code is the only meaningful argument, and the int, string, array
            // and bundle slots are all left zero or null.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_201, 0, null, 0, null, null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * add an aid
     * @param aid the aid should be added
     */
    public int addAid(PosEmvAid aid) {
        int result = -104;
        try {
            // A fresh request bundle is built on each call, so nothing from an earlier request can
            // leak into this one.
            Bundle bundle = new Bundle();
            // Single entities travel under "parcel". addCapk, addExceptionFile and
            // addRevocationIpk use the same key with their own types, and only the code tells the
            // service which type to expect.
            bundle.putParcelable("parcel", aid);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_202, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * add all aid in list
     * @param aidList the aid list should be added
     */
    public int addAidList(ArrayList<PosEmvAid> aidList) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // Lists travel under "parcel_list", which is also the key the list getters read back
            // from replies.
            bundle.putParcelableArrayList("parcel_list", aidList);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_203, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * delete the specified aid in list
     * @param aidList the aid list should be deleted
     */
    public int removeAidList(ArrayList<String> aidList) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // Entries to remove are plain strings under "string_list", the same key removeCapkList
            // uses. Only the code, 204 versus 210, tells the service whether they are AIDs or
            // RIDs.
            bundle.putStringArrayList("string_list", aidList);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_204, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * clear all aid
     */
    public int clearAids() {
        int result = -104;
        try {
            // Carries no arguments at all, so the clear applies to whatever the service holds for
            // code 205.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_205, 0, null, 0, null, null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * delete the specified aid
     * @param aid the aid should be deleted
     */
    public int deleteAid(String aid) {
        int result = -104;
        try {
            // The aid goes in the first string slot, and the second string slot gets an empty
            // string, the same layout as deleteCapksByRid. deleteCapk puts its index in that
            // second slot.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_206, 0, aid, 0, "", null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * The caller's bundle is forwarded unchanged as the query. The method returns null on a null
     * reply, a RemoteException, a NullPointerException, or a reply without "parcel_list", so null
     * cannot be told apart from these failures, while an empty list means the service sent an
     * empty list.
     */
    public List<PosEmvAid> getAidListResult(Bundle bundle) {
        List<PosEmvAid> result = null;
        try {
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_207, 0, null, 0, null, null, null, bundle);
            if (b != null) {
                // The class loader must be set before the first read. A Bundle received over a
                // binder unparcels its entries lazily, and without a loader that can see PosEmvAid
                // the list entries cannot be recreated as that class.
                b.setClassLoader(PosEmvAid.class.getClassLoader());
                result = b.getParcelableArrayList("parcel_list");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * add capk
     * @param capk capk should be added
     */
    public int addCapk(PosEmvCapk capk) {
        // Same flow as addAid, with code 208 and a PosEmvCapk under "parcel". The braces around
        // the assignment below change nothing in behaviour.
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", capk);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_208, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) {
                result = resultBundle.getInt("int");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * add capk list
     * @param capkList capk list should be added
     */
    public int addCapkList(ArrayList<PosEmvCapk> capkList) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // Goes under the same "parcel_list" key as addAidList, and code 209 distinguishes CAPK
            // lists from AID lists.
            bundle.putParcelableArrayList("parcel_list", capkList);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_209, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * remove the capks in the list
     * @param ridList list of capks to remove
     */
    public int removeCapkList(ArrayList<String> ridList) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // Each RID string is sent as given. This client does no format or duplicate checking,
            // so any validation result comes only from the service's int.
            bundle.putStringArrayList("string_list", ridList);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_210, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * remove all capk
     */
    public int clearCapks() {
        int result = -104;
        try {
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_211, 0, null, 0, null, null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * delete the capk with specified rid and index
     * @param rid specified rid
     * @param index specified index
     */
    public int deleteCapk(String rid, String index) {
        int result = -104;
        try {
            // The rid takes the first string slot and the index takes the second. Passing them in
            // the other order would send each value in the other's position without any error at
            // this level.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_212, 0, rid, 0, index, null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * delete capk list with specified rid
     * @param rid specified rid
     */
    public int deleteCapksByRid(String rid) {
        int result = -104;
        try {
            // Only the rid is sent, with an empty second string where deleteCapk would put an
            // index.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_213, 0, rid, 0, "", null, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Mirrors getAidListResult with code 214. The same null-on-any-failure rule applies, and the
     * caller's bundle is passed through as the query.
     */
    public List<PosEmvCapk> getCapkListResult(Bundle bundle) {
        List<PosEmvCapk> result = null;
        try {
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_214, 0, null, 0, null, null, null, bundle);
            if (b != null) {
                // PosEmvCapk's loader is set before reading "parcel_list" for the same
                // lazy-unparcelling reason as in the AID getter.
                b.setClassLoader(PosEmvCapk.class.getClassLoader());
                result = b.getParcelableArrayList("parcel_list");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * add an exception file
     * @param exceptionFile exception file should be added
     */
    public int addExceptionFile(PosEmvExceptionFile exceptionFile) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // The exception file goes under "parcel". Code 215 tells the service this single
            // entity is an exception file rather than an AID or CAPK.
            bundle.putParcelable("parcel", exceptionFile);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_215, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * remove exception files
     */
    public int removeExceptionFiles(Bundle bundle) {
        // Unlike the list removals, this takes the caller's bundle as the whole request, so the
        // keys it must contain are left to the caller. The bundle itself is not modified, because
        // the reply only replaces the local reference b.
        int result = -104;
        try {
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_216, 0, null, 0, null, null, null, bundle);
            if (b != null) result = b.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * 获取exception file
     */
    public List<PosEmvExceptionFile> getExceptionFileListResult(Bundle bundle) {
        List<PosEmvExceptionFile> result = null;
        try {
            // Code 217 query with the caller's bundle. The result is null on any failure or when
            // the reply lacks "parcel_list".
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_217, 0, null, 0, null, null, null, bundle);
            if (b != null) {
                // PosEmvExceptionFile's loader is needed before the list entries can be recreated
                // from the reply.
                b.setClassLoader(PosEmvExceptionFile.class.getClassLoader());
                result = b.getParcelableArrayList("parcel_list");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * add a revocation IPK
     * @param revocationIPK revocation IPK should be added
     */
    public int addRevocationIpk(PosEmvRevocationIPK revocationIPK) {
        int result = -104;
        try {
            Bundle bundle = new Bundle();
            // The IPK entity goes under "parcel" like the other single adds, and code 218 selects
            // the revocation-IPK table.
            bundle.putParcelable("parcel", revocationIPK);
            Bundle resultBundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_218, 0, null, 0, null, null, null, bundle);
            if (resultBundle != null) result = resultBundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * remove revocation IPKs
     */
    public int removeRevocationIpks(Bundle bundle) {
        int result = -104;
        try {
            // Same layout as removeExceptionFiles, but with code 219. The request content is
            // entirely defined by the caller's bundle.
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_219, 0, null, 0, null, null, null, bundle);
            if (b != null) result = b.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * 获取revocation IPK list
     */
    public List<PosEmvRevocationIPK> getRevocationIpkListResult(Bundle bundle) {
        List<PosEmvRevocationIPK> result = null;
        try {
            // Code 220 query. Returns null on any failure, a null reply, or a missing
            // "parcel_list".
            Bundle b = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_220, 0, null, 0, null, null, null, bundle);
            if (b != null) {
                // The loader must be set before getParcelableArrayList reads the entries, as in
                // the other list getters.
                b.setClassLoader(PosEmvRevocationIPK.class.getClassLoader());
                result = b.getParcelableArrayList("parcel_list");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * set terminal parameters
     * @param type 参数类型
     * @param bundle the terminal parameters
     */
    public int setTerminal(int type, Bundle bundle) {
        int result = -104;
        try {
            // The type selector rides in the second int slot next to code 221. A set needs only the
            // int; the get codes (222, 225, 228, 231, 234) also copy the reply into the caller's
            // bundle.
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_221, type, null, 0, null, null, null, bundle);
            // The parameter was reassigned to the reply just above, so the caller's own bundle is
            // left as it was and only the int comes back.
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * get terminal parameters
     * @param type 参数类型
     * @param bundle receives the terminal parameters
     */
    public int getTerminal(int type, Bundle bundle) {
        int result = -104;
        try {
            // This uses the same layout as setTerminal, with code 222 and the caller's type. It is
            // a get, so the reply's entries go into the caller's bundle.
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_222, type, null, 0, null, null, null, bundle);
            // The reply's entries are merged into the caller's bundle, replacing entries with the
            // same key, and the "int" entry is copied in as well. For example, a caller bundle of
            // {"a":1} and a reply of {"int":0,"b":2} leave the caller holding
            // {"a":1,"int":0,"b":2} and the method returns 0.
            if (reply != null && bundle != null) bundle.putAll(reply);
            // If the caller passed null, nothing is merged, but the int result is still read from
            // the reply.
            if (reply != null) result = reply.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * set DRL parameters
     * @param type 参数类型
     */
    public int setDrl(int type, Bundle bundle) {
        int result = -104;
        try {
            // This uses the same layout as setTerminal, with code 223 and the caller's type.
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_223, type, null, 0, null, null, null, bundle);
            // The parameter was replaced by the reply, so any DRL entries the caller put in the
            // bundle are sent but are not overwritten in the caller's object.
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * delete DRL parameters
     * @param type 参数类型
     * @param bundle the DRL parameters to delete
     */
    public int deleteDrl(int type, Bundle bundle) {
        int result = -104;
        try {
            // This uses the same layout as setTerminal, with code 224 and the caller's type.
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_224, type, null, 0, null, null, null, bundle);
            // Like setDrl, only the status int comes back, and the caller's bundle is not changed
            // by the reply.
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * get DRL parameters
     * @param type 参数类型
     * @param bundle receives the DRL parameters
     */
    public int getDrl(int type, Bundle bundle) {
        int result = -104;
        try {
            // This uses the same layout as setTerminal, with code 225 and the caller's type.
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_225, type, null, 0, null, null, null, bundle);
            // Merges the DRL reply into the caller's bundle exactly as getTerminal does, including
            // the "int" entry, and only when both are non-null.
            if (reply != null && bundle != null) bundle.putAll(reply);
            if (reply != null) result = reply.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Codes 226 to 234 share this layout and send no type. Each config method differs only in its
     * code, and the bundle contents are left to the caller. The gets (228, 231, 234) copy the
     * reply into the caller's bundle.
     */
    public int setService(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_226, 0, null, 0, null, null, null, bundle);
            // A reply of {"int": n} yields n, and a null reply keeps the -104 set at the start.
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 227 removal. The caller's bundle is the request, and the reply only replaces the local
     * reference, so the caller's object keeps its contents.
     */
    public int deleteService(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_227, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 228 read. The caller's bundle serves as the request and then receives the reply's
     * entries.
     */
    public int getService(Bundle bundle) {
        int result = -104;
        try {
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_228, 0, null, 0, null, null, null, bundle);
            // The merge runs before the int is read, so a NullPointerException thrown inside the
            // merge would return -102 even though the service did reply.
            if (reply != null && bundle != null) bundle.putAll(reply);
            if (reply != null) result = reply.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 229 setter. Only the status int is returned, and the bundle layout is whatever the
     * caller supplies.
     */
    public int setDynamicTransParam(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_229, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 230 removal, following the same send-and-read-int pattern as deleteService.
     */
    public int deleteDynamicTransParam(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_230, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 231 read. Reply entries, including "int", overwrite same-named entries in the caller's
     * bundle.
     */
    public int getDynamicTransParam(Bundle bundle) {
        int result = -104;
        try {
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_231, 0, null, 0, null, null, null, bundle);
            if (reply != null && bundle != null) bundle.putAll(reply);
            if (reply != null) result = reply.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 232 setter. The caller's bundle goes out as the request and is not refilled.
     */
    public int setStoreData(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_232, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 233 removal, with the same status-only result as the other delete methods.
     */
    public int deleteStoreData(Bundle bundle) {
        int result = -104;
        try {
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_233, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * Code 234 read, the last of the config getters that merge the reply into the caller's bundle.
     */
    public int getStoreData(Bundle bundle) {
        int result = -104;
        try {
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_234, 0, null, 0, null, null, null, bundle);
            if (reply != null && bundle != null) bundle.putAll(reply);
            if (reply != null) result = reply.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * get the checksum by type
     * @param type type of checksum
     */
    public String getCheckSum(int type) {
        // A null result means a RemoteException, a NullPointerException, a null reply, or a reply
        // without "string". These string getters do not separate these cases the way the int
        // methods do.
        String result = null;
        try {
            // The checksum type goes in the first int slot, and no other argument is filled.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_235, type, null, 0, null, null, null, null);
            if (bundle != null) result = bundle.getString("string");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get the version by index
     * @param index index of version
     */
    public String getVersion(int index) {
        String result = null;
        try {
            // The index uses the same int slot that getCheckSum uses for its type.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_236, index, null, 0, null, null, null, null);
            // The version text is read from "string", as in getCheckSum.
            if (bundle != null) result = bundle.getString("string");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The only method that fills the byte-array slot. The TLV bytes are passed through without any
     * parsing or length check here, so a null array is forwarded as null.
     */
    public int setTlvData(byte[] tlv) {
        int result = -104;
        try {
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_237, 0, null, 0, null, tlv, null, null);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * get string data by tag
     * @param tag the tag to look up
     */
    public String getStringByTag(String tag) {
        String result = null;
        try {
            // The single tag goes in the first string slot, where deleteAid and deleteCapk put
            // their identifiers.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_238, 0, tag, 0, null, null, null, null);
            if (bundle != null) result = bundle.getString("string");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get string data by tags
     * @param tags the tags to look up
     */
    public String getStringByTags(String[] tags) {
        String result = null;
        try {
            // The tags fill the string-array slot, the only use of that slot. The reply is read as
            // one string under "string", not as one value per tag.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_239, 0, null, 0, null, null, tags, null);
            if (bundle != null) result = bundle.getString("string");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 启动Emv核心
     * @param bundle 业务有关参数
     * @param listener 回调监听器, its binder is passed in the bundle under "ibinder"
     */
    public int startCoreProcess(Bundle bundle, PosEmvCoreListener listener) {
        // -104 also comes back when the service returns no bundle after the listener was attached.
        int result = -104;
        // Without a listener, no binder is attached, and a null bundle is sent as null.
        if (listener != null) {
            // A new bundle is created only when there is a listener to carry. A non-null caller
            // bundle is changed in place and still holds the "ibinder" entry after this method
            // returns.
            if (bundle == null) bundle = new Bundle();
            try {
                // The listener's binder rides in the request bundle under "ibinder", and the key
                // must match what the service reads.
                bundle.putBinder("ibinder", listener.asBinder());
            } catch (NullPointerException e) {
                // This early return skips the service call entirely, so the core is never started
                // when attaching the binder fails.
                e.printStackTrace();
                return -102;
            }
        }
        try {
            // The local reference now points at the reply. The caller's bundle keeps the request
            // contents plus the binder.
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_240, 0, null, 0, null, null, null, bundle);
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * stop the core process
     */
    public int stopCoreProcess() {
        int result = -104;
        try {
            // The result is the service's int. As with every int reply here, a missing key reads
            // as 0.
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_241, 0, null, 0, null, null, null, null);
            // A null reply keeps -104.
            if (bundle != null) result = bundle.getInt("int");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -101;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -102;
        }
        return result;
    }

    /**
     * select an option by index
     * @param index option index
     */
    public void selectOption(int index) {
        // Nothing is returned, so a failed call cannot be detected by the caller; it shows up only
        // in the printed stack trace.
        try {
            // The option index uses the first int slot, like getVersion's index, and the reply is
            // discarded.
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_242, index, null, 0, null, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's bundle is sent as the request for code 243, and the reply bundle is ignored.
     */
    public void setCardInfoResponse(Bundle bundle) {
        try {
            // Codes 243 to 246 share this layout and differ only in the code. None of them reports
            // a failure to the caller; 246 copies the reply into the caller's bundle.
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_243, 0, null, 0, null, null, null, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 244 response. Like setCardInfoResponse, it ignores the reply and returns nothing.
     */
    public void setPinResponse(Bundle bundle) {
        try {
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_244, 0, null, 0, null, null, null, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 245 response with the same send-only layout. Errors are only printed.
     */
    public void setOnlineResponse(Bundle bundle) {
        try {
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_245, 0, null, 0, null, null, null, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only void method that reads its reply. On a null reply, an exception, or a null caller
     * bundle, the caller's bundle is left unchanged.
     */
    public void getInfo(Bundle bundle) {
        try {
            Bundle reply = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_246, 0, null, 0, null, null, null, bundle);
            // All reply entries, including any "int", are copied into the caller's bundle, so the
            // caller must read the results from there.
            if (reply != null && bundle != null) bundle.putAll(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
