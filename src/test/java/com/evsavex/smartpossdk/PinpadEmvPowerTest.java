/*
 * Drives GcSytaDexUtils through both PIN pad APIs, EMV table management, a full EMV transaction
 * and the power switch, against the service that connect() sets up. Expected key check values,
 * MACs and encrypted keys are computed locally with the JDK's DESede cipher through tdes and kcv,
 * so each pad result is checked against a separate calculation. Pad records PIN pad callbacks as
 * text events, and Kernel answers each EMV kernel request through the facade's responders while
 * recording each step. That way a test can compare a whole callback sequence in one assertion.
 */
package com.evsavex.smartpossdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.evsavex.smartpossdk.PosConstants.EMV;
import com.evsavex.smartpossdk.PosConstants.PinPad;
import com.evsavex.smartpossdk.entity.DukptInfo;
import com.evsavex.smartpossdk.entity.PinpadResult;
import com.evsavex.smartpossdk.entity.PosEmvAid;
import com.evsavex.smartpossdk.entity.PosEmvCapk;
import com.evsavex.smartpossdk.entity.PosEmvExceptionFile;
import com.evsavex.smartpossdk.entity.PosEmvRevocationIPK;
import com.evsavex.smartpossdk.listener.PinpadListener;
import com.evsavex.smartpossdk.listener.PosEmvCoreListener;
import com.evsavex.smartpossdk.utils.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both PIN pad APIs, EMV configuration and transactions, and power, through
 * GcSytaDexUtils as an app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinpadEmvPowerTest extends StandInTest {
    /**
     * Double-length key, 32 hex digits; it is the main key under which the working key is
     * encrypted.
     */
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";
    /**
     * Single-length key, 16 hex digits; tdes repeats it three times, so it acts as single DES.
     */
    private static final String WORK_KEY = "1111111111111111";

    /** Double-length triple DES, ECB, on whole blocks. */
    private static byte[] tdes(String key, byte[] data, int mode) throws Exception {
        // A 16-digit key becomes K K K and a 32-digit key becomes K1 K2 K1, the 24 bytes DESede
        // takes; KEY gives 0123456789ABCDEF FEDCBA9876543210 0123456789ABCDEF.
        byte[] k = HexUtil.parseHex(key.length() == 16 ? key + key + key : key + key.substring(0, 16));
        // With NoPadding the data must be a whole number of 8-byte blocks, or doFinal throws.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    private static String kcv(String key) throws Exception {
        // Key check value: the first three bytes (six hex digits) of eight zero bytes encrypted
        // under the key.
        return HexUtil.toHexString(tdes(key, new byte[8], Cipher.ENCRYPT_MODE)).substring(0, 6);
    }

    /**
     * Records each PinpadListener callback as one text line in arrival order, and keeps the PIN
     * block from onConfirm.
     */
    private static class Pad extends PinpadListener.Stub {
        final List<String> events = new ArrayList<>();
        byte[] pinBlock;

        @Override
        public void onInput(int len, int key) {
            events.add("input " + len);
        }

        @Override
        public void onError(int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onConfirm(byte[] data, boolean isNonePin) {
            pinBlock = data;
            events.add("confirm " + isNonePin);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onPinpadShow(byte[] data) {
            // The shown data is printed as text, which is the keypad digit order.
            events.add("show " + new String(data));
        }
    }

    @Test
    public void pinpadLoadsKeysAndComputesWithThem() throws Exception {
        connect();
        // Plaintext main key loaded at index 1 as 16 bytes.
        assertEquals(0, utils.loadMainKeyByPlaintext(app, 1, 16, KEY));
        String encrypted = HexUtil.toHexString(tdes(KEY, HexUtil.parseHex(WORK_KEY), Cipher.ENCRYPT_MODE));
        // A working key arrives encrypted under the main key and is checked against its KCV.
        assertEquals(PinPad.PinpadErrorCode.ERROR_PARAM, utils.loadMacKey(app, 1, 2, encrypted, "000000"));
        assertEquals(0, utils.loadMacKey(app, 1, 2, encrypted, kcv(WORK_KEY)));
        // The pad reports the KCV of the decrypted working key, which matches the one computed
        // locally from WORK_KEY.
        assertEquals(kcv(WORK_KEY), utils.getTdesKeyKcv(app, PinPad.KeyType.MAC_KEY, 1, 2).getKcv());

        byte[] data = "12345678ABCDEFGH".getBytes();
        // Expected MAC computed by hand as CBC with a zero start value: the first block is
        // encrypted, XORed into the second, and the result is encrypted again.
        byte[] first = tdes(WORK_KEY, Arrays.copyOf(data, 8), Cipher.ENCRYPT_MODE);
        byte[] chained = Arrays.copyOfRange(data, 8, 16);
        for (int i = 0; i < 8; i++) {
            chained[i] ^= first[i];
        }
        // MAC mode 0 over the 16 data bytes, passed as hex text, must give that final block.
        PinpadResult mac = utils.calcMAC(app, PinPad.KeyType.MAC_KEY, 2, HexUtil.toHexString(data), 0);
        assertEquals(HexUtil.toHexString(tdes(WORK_KEY, chained, Cipher.ENCRYPT_MODE)), mac.getData());
        // Index 3 holds no MAC key, so the result is ERROR_NOKEY.
        assertEquals(PinPad.PinpadErrorCode.ERROR_NOKEY, utils.calcMAC(app, PinPad.KeyType.MAC_KEY, 3, HexUtil.toHexString(data), 0).getResult());

        // DUKPT: the caller's DukptInfo is refilled in place, and the KSN counter moves on.
        assertEquals(0, utils.loadDukptByIpek(app, 1, HexUtil.parseHex(KEY), HexUtil.parseHex("FFFF9876543210E00001"), HexUtil.parseHex(kcv(KEY))));
        DukptInfo info = new DukptInfo();
        // calMacForDukpt writes the KSN it used into info, which is still the loaded one ending in
        // 00001.
        assertEquals(0, utils.calMacForDukpt(app, 1, 0, data, info));
        assertEquals("FFFF9876543210E00001", info.getKsn());
        assertEquals(0, utils.increaseKsn(app, 1));
        // increaseKsn moved the counter from 00001 to 00002.
        assertEquals("FFFF9876543210E00002", utils.getCurrentDukptKsn(app, 1).getData());
        // getKsnForNextTime fills info with the KSN one past the current 00002, that is 00003.
        assertEquals(0, utils.getKsnForNextTime(app, 1, info));
        assertEquals("FFFF9876543210E00003", info.getKsn());

        // RSA: a key pair made by the pad signs, and a changed message fails to verify.
        assertEquals(0, utils.generateRsaKeyPair(app, 1));
        // The signature comes back as hex text and is parsed to bytes for verifying.
        byte[] sign = HexUtil.parseHex(utils.signBySha256WithRsa(app, 1, data).getData());
        assertEquals(0, utils.verifySignBySha256WithRsa(app, 1, data, sign));
        assertEquals(PinPad.PinpadErrorCode.ERROR_RSA_VERIFYSIGN, utils.verifySignBySha256WithRsa(app, 1, "x".getBytes(), sign));
        // Data encrypted with the public key and decrypted with the private key comes back as its
        // hex text.
        byte[] sealed = HexUtil.parseHex(utils.encrypByRsaPub(app, 1, data).getData());
        assertEquals(HexUtil.toHexString(data), utils.decryptByRsaPri(app, 1, sealed).getData());
    }

    @Test
    public void onlinePinEntryReportsKeysAndThePinBlock() throws Exception {
        connect();
        Pad pad = new Pad();
        utils.setOnPinInputListener(app, pad);
        // digitOrder sets the keypad layout that onPinpadShow reports.
        service.digitOrder = "73819256400".getBytes();
        assertEquals(0, utils.inputOnlinePin(app, 0, 1, 60, "6212345678901234", new byte[]{4, 6}));
        // Each press reports onInput with the running PIN length, and confirm then delivers the
        // PIN block with isNonePin false.
        service.press(1);
        service.press(2);
        service.press(3);
        service.press(4);
        service.confirm();
        assertEquals(Arrays.asList("show 73819256400", "input 1", "input 2", "input 3", "input 4", "confirm false"), pad.events);
        // ISO 9564 format 0: 041234FFFFFFFFFF XOR 0000234567890123.
        assertEquals("041217BA9876FEDC", HexUtil.toHexString(pad.pinBlock));
    }

    @Test
    public void pinpadV2UsesItsOwnListenerAndKeys() throws Exception {
        connect();
        Pad v1 = new Pad();
        Pad v2 = new Pad();
        utils.setOnPinInputListener(app, v1);
        utils.setOnPinInputListenerV2(app, v2);
        // Only the V2 listener gets callbacks, though v1 is also set; with no digitOrder set here,
        // the layout shown is 12345678900.
        assertEquals(0, utils.inputOnlinePinV2(app, 0, 1, "6212345678901234", new byte[]{4}));
        service.cancel();
        assertEquals(Arrays.asList("show 12345678900", "cancel"), v2.events);
        assertTrue(v1.events.isEmpty());

        // The V2 main key is loaded at index 2, with its KCV given before the key.
        assertEquals(0, utils.loadMainKeyPlainV2(app, 2, kcv(KEY), KEY));
        String encrypted = HexUtil.toHexString(tdes(KEY, HexUtil.parseHex(WORK_KEY), Cipher.ENCRYPT_MODE));
        // The TDK working key arrives encrypted under the V2 main key, and its KCV is checked as
        // with loadMacKey.
        assertEquals(0, utils.loadWorkKeyV2(app, 2, PinPad.KeyTypeV2.PED_TDK, 0, kcv(WORK_KEY), encrypted));
        assertEquals(kcv(WORK_KEY), utils.getKcvV2(app, 2, PinPad.KeyTypeV2.PED_TDK).getKcv());
        // With 1 and eight zero bytes as hex, desEncDecV2 returns the same encryption of zero
        // bytes under WORK_KEY.
        assertEquals(HexUtil.toHexString(tdes(WORK_KEY, new byte[8], Cipher.ENCRYPT_MODE)),
                utils.desEncDecV2(app, 2, 1, "0000000000000000", "0000000000000000").getData());
        assertEquals(0, utils.removeKeyV2(app, 2, PinPad.KeyTypeV2.PED_TDK));
        // After removeKeyV2, asking for the TDK's KCV gives ERROR_NOKEY.
        assertEquals(PinPad.PinpadErrorCode.ERROR_NOKEY, utils.getKcvV2(app, 2, PinPad.KeyTypeV2.PED_TDK).getResult());
    }

    /**
     * Builds an AID entry from hex, with a floor limit of 5000 that is checked after reading back.
     */
    private static PosEmvAid aid(String hex) {
        PosEmvAid aid = new PosEmvAid();
        aid.AID = HexUtil.parseHex(hex);
        aid.FloorLimit = 5000;
        return aid;
    }

    @Test
    public void emvTablesAreKeptListedAndRemoved() {
        connect();
        assertEquals(0, utils.EmvSetAid(app, aid("A000000333010101")));
        assertEquals(0, utils.EmvSetAids(app, new ArrayList<>(Arrays.asList(aid("A000000003101001"), aid("A000000004101001")))));
        // EmvInit returns 3, the number of AIDs set so far: one alone and two in a list.
        assertEquals(3, utils.EmvInit(app));
        String checksum = utils.EmvGetCheckSum(app, 0);
        assertEquals(1, utils.EmvSetAidsEx(app, new ArrayList<>(Arrays.asList("A000000004101001"))));
        assertEquals(0, utils.EmvDeleteAid(app, "A000000003101001"));
        // A null filter lists every AID: only A000000333010101 is left, and its floor limit is
        // kept.
        List<PosEmvAid> aids = utils.EmvGetAid(app, null);
        assertEquals(1, aids.size());
        assertArrayEquals(HexUtil.parseHex("A000000333010101"), aids.get(0).AID);
        assertEquals(5000, aids.get(0).FloorLimit);
        // The checksum from EmvGetCheckSum changes with the AID table.
        assertNotEquals(checksum, utils.EmvGetCheckSum(app, 0));

        PosEmvCapk capk = new PosEmvCapk();
        capk.RID = HexUtil.parseHex("A000000333");
        capk.CapkIndex = 0x08;
        capk.Module = new byte[]{1, 2, 3};
        assertEquals(0, utils.EmvSetCapk(app, capk));
        assertEquals(1, utils.EmvGetCapk(app, null).size());
        // Deleting by RID removes the CAPK stored under it.
        assertEquals(0, utils.EmvDeleteCapkEx(app, "A000000333"));
        assertTrue(utils.EmvGetCapk(app, null).isEmpty());

        PosEmvExceptionFile file = new PosEmvExceptionFile();
        file.PAN = HexUtil.parseHex("6212345678901234");
        assertEquals(0, utils.EmvSetExceptionFile(app, file));
        assertEquals(1, utils.EmvGetExceptionFile(app, null).size());
        // Deleting exception files with null returns the number removed, 1.
        assertEquals(1, utils.EmvDeleteExceptionFile(app, null));
        PosEmvRevocationIPK ipk = new PosEmvRevocationIPK();
        ipk.RID = capk.RID;
        ipk.SerialNo = new byte[]{1, 2, 3};
        assertEquals(0, utils.EmvSetRevocationIPK(app, ipk));
        // The revocation IPK reads back with its serial number intact.
        assertArrayEquals(ipk.SerialNo, utils.EmvGetRevocationIPK(app, null).get(0).SerialNo);

        Bundle terminal = new Bundle();
        terminal.putString(EMV.EmvTerminalConstraints.TERMINAL_ID, "12345678");
        terminal.putString(EMV.EmvTerminalConstraints.MERCHANT_ID, "123456789012345");
        // Setting two terminal values at index 1 returns 2; reading index 1 gives the same count
        // and values, while index 2 gives 0.
        assertEquals(2, utils.EmvSetTerminal(app, 1, terminal));
        Bundle got = new Bundle();
        assertEquals(2, utils.EmvGetTerminal(app, 1, got));
        assertEquals("12345678", got.getString(EMV.EmvTerminalConstraints.TERMINAL_ID));
        assertEquals(0, utils.EmvGetTerminal(app, 2, new Bundle()));
        assertEquals(2, utils.EmvSetDRL(app, 1, terminal));
        Bundle one = new Bundle();
        one.putString(EMV.EmvTerminalConstraints.TERMINAL_ID, "");
        // Deleting the DRL entry with a bundle that names one key returns 1, and one of the two
        // values remains.
        assertEquals(1, utils.EmvDeleteDRL(app, 1, one));
        assertEquals(1, utils.EmvGetDRL(app, 1, new Bundle()));

        // Two TLVs, 9F02 with six value bytes and 5F2A with two, give a count of 2.
        assertEquals(2, utils.EmvSetTlvData(app, HexUtil.parseHex("9F0206000000001000" + "5F2A020156")));
        assertEquals("000000001000", utils.EmvGetTlvData(app, "9F02"));
        // Only 5F2A is returned for the list, since 9F03 was never set.
        assertEquals("5F2A020156", utils.EmvGetTlvDataList(app, new String[]{"5F2A", "9F03"}));
        assertEquals("StandIn EMV 0", utils.EmvGetVersion(app, EMV.EmvVersion.GET_LIB_VERSION));
    }

    /** Answers each kernel request through the GcSytaDexUtils responders, as an app does. */
    private class Kernel extends PosEmvCoreListener.Stub {
        /**
         * Authorization response code that onRequestOnline hands to the kernel.
         */
        final String hostCode;
        final List<String> steps = new ArrayList<>();
        /**
         * Integer.MIN_VALUE marks that onFinish has not run yet.
         */
        int result = Integer.MIN_VALUE;

        Kernel(String hostCode) {
            this.hostCode = hostCode;
        }

        @Override
        public void onSelectApplication(String[] appNames) {
            steps.add("select " + appNames.length);
            // Always picks the last offered application, so with two AIDs set the kernel gets
            // index 1.
            utils.onSetSelectResponse(app, appNames.length - 1);
        }

        @Override
        public void onConfirmCardInfo(Bundle cardInfo) {
            steps.add("card " + cardInfo.getString(EMV.EmvCardInfoConstraints.CARD));
            Bundle answer = new Bundle();
            answer.putBoolean(EMV.EmvCardInfoConstraints.OUT_CONFIRM, true);
            utils.onSetCardInfoResponse(app, answer);
        }

        @Override
        public void onRequestPin(Bundle pinInfo) {
            steps.add("pin " + pinInfo.getInt(EMV.EmvPinConstraints.PIN_TYPE));
            Bundle answer = new Bundle();
            answer.putByteArray(EMV.EmvPinConstraints.OUT_PIN_BLOCK, new byte[8]);
            utils.onSetPinResponse(app, answer);
        }

        @Override
        public void onRequestOnline(Bundle onlineData) {
            steps.add("online " + onlineData.getString(EMV.EmvOnlineConstraints.EMV_DATA));
            Bundle info = new Bundle();
            info.putInt(EMV.EmvInfoConstraints.EMV_INFO_KEY, EMV.EmvInfoConstraints.INFO_TYPE_AID_KEY);
            // emvGetInfo fills the same bundle with the selected AID.
            utils.emvGetInfo(app, info);
            steps.add("aid " + HexUtil.toHexString(info.getByteArray(EMV.EmvInfoConstraints.INFO_TYPE_AID_VALUE)));
            Bundle answer = new Bundle();
            answer.putString(EMV.EmvOnlineConstraints.OUT_AUTH_RESP_CODE, hostCode);
            utils.onSetOnlineResponse(app, answer);
        }

        @Override
        public void onFinish(int result, Bundle resultData) {
            this.result = result;
        }
    }

    @Test
    public void emvTransactionWalksEveryRequestAndFollowsTheHost() {
        connect();
        utils.EmvSetAid(app, aid("A000000333010101"));
        utils.EmvSetAid(app, aid("A000000003101001"));
        Bundle start = new Bundle();
        start.putInt(EMV.EmvTransDataConstraints.TRANS_TYPE, EMV.EmvTransType.EMV_GOODS);
        Kernel approved = new Kernel("00");
        assertEquals(0, utils.startTransaction(app, start, approved));
        idle();
        // Expected steps: two applications offered, the card confirmed by its PAN, an online PIN
        // requested, online data as tag 4F with the 8-byte AID A000000003101001 then tag 5A with
        // the PAN, and that AID as the one chosen.
        assertEquals(Arrays.asList("select 2", "card " + service.pan, "pin " + EMV.EmvPinType.PIN_ONLINE_PIN,
                "online 4F08A0000000031010015A08" + service.pan, "aid A000000003101001"), approved.steps);
        assertEquals(EMV.PosEmvErrorCode.EMV_APPROVED_ONLINE, approved.result);
        assertEquals(245, service.requests.get(service.requests.size() - 1).code);

        Kernel declined = new Kernel("05");
        utils.startTransaction(app, start, declined);
        idle();
        // Host code 05 makes the kernel finish with EMV_DECLINED.
        assertEquals(EMV.PosEmvErrorCode.EMV_DECLINED, declined.result);

        // Stopping from inside the selection callback, without sending a selection, ends the
        // transaction with EMV_CANCEL.
        Kernel stopped = new Kernel("00") {
            @Override
            public void onSelectApplication(String[] appNames) {
                utils.stopTransaction(app);
            }
        };
        utils.startTransaction(app, start, stopped);
        idle();
        assertEquals(EMV.PosEmvErrorCode.EMV_CANCEL, stopped.result);
    }

    @Test
    public void powerSwitchesWithoutAConnectionCheck() {
        connect();
        // power_open and power_shut take no Context, and the service's powerOn flag follows each
        // of them.
        utils.power_open();
        assertTrue(service.powerOn);
        utils.power_shut();
        assertFalse(service.powerOn);
    }
}
