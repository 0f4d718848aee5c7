/*
 * Walks a payment app's calls through GcSytaDexUtils in order and prints each result. The steps
 * are: connect to the payment service, store and read back an AID, search for an IC card, send an
 * APDU, load keys and compute a MAC, run an EMV purchase, then destroy. During the purchase, each
 * kernel request is answered from inside the listener. Under Robolectric the service's callbacks
 * arrive only when the main looper is idled, so each asynchronous step is followed by
 * serviceThreads.run(). The single pos instance is shared by the test body and the anonymous
 * listeners.
 */
package com.evsavex.smartpossdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evsavex.administrator.generalprinter.PaymentServiceStandIn;
import com.evsavex.smartpossdk.GcSytaDexUtils;
import com.evsavex.smartpossdk.PosConstants.EMV;
import com.evsavex.smartpossdk.PosConstants.ReadCardType;
import com.evsavex.smartpossdk.entity.PosEmvAid;
import com.evsavex.smartpossdk.listener.BankCardReaderListener;
import com.evsavex.smartpossdk.listener.PosEmvCoreListener;
import com.evsavex.smartpossdk.utils.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The library's example: what an app does with GcSytaDexUtils, printing each result. Robolectric
 * is the host here, and the payment service is its stand-in from stubs/ (the host's part: the
 * first two lines of run()).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GcSytaDexUtils pos = GcSytaDexUtils.getInstance();

    @Test
    public void run() throws Exception {
        PaymentServiceStandIn.install(app);
        // Idling the main looper runs every task queued on it so far. Under Robolectric's paused
        // looper, that is how connection and listener callbacks queued there get delivered, so
        // this is run after each call that answers asynchronously.
        Runnable serviceThreads = () -> shadowOf(Looper.getMainLooper()).idle();

        // The printed value is what init returns; the lambda prints later, when the connection
        // callback runs on the looper idle below.
        System.out.println("init: " + pos.init(app, () -> System.out.println("connected to the payment service")));
        serviceThreads.run();
        Thread.sleep(600);

        PosEmvAid aid = new PosEmvAid();
        aid.AID = HexUtil.parseHex("A000000333010101");
        System.out.println("EmvSetAid: " + pos.EmvSetAid(app, aid));
        // Reads the list back with a null second argument and prints the first entry's AID as hex;
        // get(0) throws IndexOutOfBoundsException if the list comes back empty.
        System.out.println("EmvGetAid: " + HexUtil.toHexString(pos.EmvGetAid(app, null).get(0).AID));

        // The search result comes back through onFindCard or onError of this Stub, delivered when
        // the looper is idled after the call.
        pos.checkCard(app, ReadCardType.IC_CARD, new BankCardReaderListener.Stub() {
            @Override
            public void onFindCard(int cardType, Bundle cardData) {
                System.out.println("card found: type " + Integer.toHexString(cardType)
                        + ", PAN " + cardData.getString(EMV.EmvCardInfoConstraints.CARD));
            }

            @Override
            public void onError(int errorCode) {
                System.out.println("card search failed: " + errorCode);
            }
        }, 30);
        serviceThreads.run();

        byte[] apdu = HexUtil.parseHex("00A404000E315041592E5359532E4444463031");
        // The print below reads the same array that was handed to apduCommand.
        pos.apduCommand(app, 0, apdu);
        System.out.println("APDU reply: " + HexUtil.toHexString(apdu));

        System.out.println("loadMainKeyByPlaintext: " + pos.loadMainKeyByPlaintext(app, 1, 16, "0123456789ABCDEFFEDCBA9876543210"));
        System.out.println("loadMacKey: " + pos.loadMacKey(app, 1, 2, "A9B6D6E1C1A6C2B4", ""));
        System.out.println("MAC: " + pos.calcMAC(app, 3, 2, "3132333435363738", 0).getData());

        Bundle start = new Bundle();
        start.putInt(EMV.EmvTransDataConstraints.TRANS_TYPE, EMV.EmvTransType.EMV_GOODS);
        start.putString(EMV.EmvTransDataConstraints.TRANS_AMOUNT, "000000001000");
        // Each kernel request below is answered inside its own callback by the matching
        // pos.onSet...Response call, which lets the transaction go on to its next step until
        // onFinish.
        pos.startTransaction(app, start, new PosEmvCoreListener.Stub() {
            @Override
            public void onSelectApplication(String[] appNames) {
                System.out.println("applications: " + Arrays.toString(appNames));
                // Index 0 picks the first name in appNames.
                pos.onSetSelectResponse(app, 0);
            }

            @Override
            public void onConfirmCardInfo(Bundle cardInfo) {
                System.out.println("confirm card " + cardInfo.getString(EMV.EmvCardInfoConstraints.CARD));
                Bundle answer = new Bundle();
                // OUT_CONFIRM set to true accepts the card shown in cardInfo.
                answer.putBoolean(EMV.EmvCardInfoConstraints.OUT_CONFIRM, true);
                pos.onSetCardInfoResponse(app, answer);
            }

            @Override
            public void onRequestPin(Bundle pinInfo) {
                System.out.println("PIN requested");
                Bundle answer = new Bundle();
                answer.putByteArray(EMV.EmvPinConstraints.OUT_PIN_BLOCK, HexUtil.parseHex("041217BA9876FEDC"));
                pos.onSetPinResponse(app, answer);
            }

            @Override
            public void onRequestOnline(Bundle onlineData) {
                System.out.println("online request: " + onlineData.getString(EMV.EmvOnlineConstraints.EMV_DATA));
                Bundle answer = new Bundle();
                answer.putString(EMV.EmvOnlineConstraints.OUT_AUTH_RESP_CODE, "00");
                pos.onSetOnlineResponse(app, answer);
            }

            @Override
            public void onFinish(int result, Bundle resultData) {
                System.out.println("transaction result: " + result + " (2 = approved online)");
            }
        });
        // Delivers the whole chain of kernel callbacks before destroy runs on the next line.
        serviceThreads.run();
        pos.destroy(app);
    }
}
