/*
 * Exercises GcSytaDexUtils as an app would, with PaymentServiceStandIn as the bound service. It
 * covers binding and unbinding, rebinding after a dropped link, and each card reader the facade
 * wraps: bank card search, ID, contact, contactless, PSAM, Mifare, magnetic, memory and VICC
 * cards. Most tests begin with connect() from StandInTest, pass app as the Context and check
 * either the returned code or what the service recorded in requests, last() and its fields.
 * Results that arrive later, such as the connection callback, a rebind or a found card, are only
 * checked after idle().
 */
package com.evsavex.smartpossdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Bundle;

import com.evsavex.administrator.generalprinter.PaymentServiceStandIn;
import com.evsavex.smartpossdk.PosConstants.MifareCardReader;
import com.evsavex.smartpossdk.PosConstants.ReadCardType;
import com.evsavex.smartpossdk.entity.PosByteArray;
import com.evsavex.smartpossdk.entity.PosCardReaderInfo;
import com.evsavex.smartpossdk.listener.BankCardReaderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Connecting to the payment service and the card readers, through GcSytaDexUtils
 * as an app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndCardsTest extends StandInTest {
    /**
     * Command sent to the ID, contact, contactless, PSAM and Mifare readers and to apduCommand; it
     * is cloned wherever a call writes the reply into it, so the shared constant keeps its bytes.
     */
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};

    @Test
    public void initBindsTheServiceAndDestroyUnbinds() throws Exception {
        // The service is installed here so init has something to bind;
        // missingServiceFailsInitAndEveryCall shows init returning false without it.
        service = PaymentServiceStandIn.install(app);
        CountDownLatch connected = new CountDownLatch(1);
        assertTrue(utils.init(app, connected::countDown));
        idle();
        // The connection callback is awaited only after idle(), with three seconds as the bound.
        assertTrue(connected.await(3, TimeUnit.SECONDS));
        assertEquals(0, utils.idCardOpen(app));
        // The request the service recorded last carries code 107, so the call went through the
        // binding.
        assertEquals(107, service.last().code);

        utils.destroy(app);
        // destroy leaves no bound ServiceConnection on the application.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // An Activity created again in the same process gets a new facade that connects again.
        utils = GcSytaDexUtils.getInstance();
        CountDownLatch again = new CountDownLatch(1);
        assertTrue(utils.init(app, again::countDown));
        idle();
        assertTrue(again.await(3, TimeUnit.SECONDS));
        assertEquals(0, utils.idCardOpen(app));
    }

    @Test
    public void missingServiceFailsInitAndEveryCall() {
        // With no service installed, init reports failure at once, and each later call gives its
        // own failure value: CONNECT_ERR for codes, null for objects and false for booleans.
        assertFalse(utils.init(app, () -> { }));
        idle();
        assertEquals(PosConstants.CONNECT_ERR, utils.idCardOpen(app));
        assertNull(utils.idCardGetReaderInfo(app));
        assertFalse(utils.getCardExistStatus(app, ReadCardType.IC_CARD));
    }

    @Test
    public void droppedLinkRebindsOnTheNextCall() {
        connect();
        // The one binding made by connect() is taken and dropped by hand, as Android does when the
        // service's process goes away.
        ServiceConnection link = shadowOf(app).getBoundServiceConnections().get(0);
        link.onServiceDisconnected(PaymentServiceStandIn.COMPONENT);
        // Request count before the calls below, to show that the failing call sends nothing.
        int sent = service.requests.size();

        // With no Context no rebind can start; with one, the rebind completes only later.
        assertEquals(PosConstants.CONTEXT_EXCEPTION, utils.iccCardDetect(null));
        assertEquals(PosConstants.CONNECT_ERR, utils.iccCardDetect(app));
        assertEquals(sent, service.requests.size());
        idle();
        // After idle() the rebind has completed, and both contact-reader calls answer 0 again.
        assertEquals(0, utils.iccCardOpen(app));
        assertEquals(0, utils.iccCardDetect(app));
    }

    @Test
    public void bankCardSearchReportsTheCardAndItsData() throws Exception {
        connect();
        int[] found = new int[1];
        Bundle[] data = new Bundle[1];
        // Both callbacks write into found[0], so a card type and an error code share one slot; 0
        // means no callback ran.
        BankCardReaderListener listener = new BankCardReaderListener.Stub() {
            @Override
            public void onFindCard(int cardType, Bundle cardData) {
                found[0] = cardType;
                data[0] = cardData;
            }

            @Override
            public void onError(int errorCode) {
                found[0] = errorCode;
            }
        };
        assertEquals(0, utils.checkCard(app, ReadCardType.IC_CARD, listener, 30));
        idle();
        assertEquals(ReadCardType.IC_CARD, found[0]);
        // The card number in the callback bundle is the service's PAN, under
        // EmvCardInfoConstraints.CARD.
        assertEquals(service.pan, data[0].getString(PosConstants.EMV.EmvCardInfoConstraints.CARD));
        assertTrue(utils.getCardExistStatus(app, ReadCardType.IC_CARD));
        // Card data type 0 yields the bytes of service.tracks[1], the second track.
        assertArrayEquals(service.tracks[1].getBytes(), utils.EmvGetCardData(app, ReadCardType.IC_CARD, 0));

        // The reply is copied into the caller's array, at most its length.
        byte[] apdu = SELECT.clone();
        assertNotNull(utils.apduCommand(app, 0, apdu));
        // The four-byte reply 3F 00 90 00 overwrites the first four of the seven bytes; the last
        // three keep the command's 02 3F 00.
        assertArrayEquals(new byte[]{0x3F, 0x00, (byte) 0x90, 0x00, 0x02, 0x3F, 0x00}, apdu);
        assertEquals(0, utils.cardClose(app, ReadCardType.IC_CARD));

        // A search cancelled before the service answers reports nothing.
        found[0] = 0;
        assertEquals(0, utils.checkCard(app, ReadCardType.RF_CARD, listener, 30));
        assertEquals(0, utils.cancelCheckCard(app));
        idle();
        // Still 0 after idle(), so neither callback ran for the cancelled search.
        assertEquals(0, found[0]);
    }

    @Test
    public void idCardReaderExchangesApdus() {
        connect();
        // Detect fails with -1 before open and returns 0 after it.
        assertEquals(-1, utils.idCardDetect(app));
        assertEquals(0, utils.idCardOpen(app));
        assertEquals(0, utils.idCardDetect(app));
        PosCardReaderInfo info = utils.idCardGetReaderInfo(app);
        // The reader info carries the service's UID as mSerialNum.
        assertArrayEquals(service.uid, info.mSerialNum);
        PosByteArray response = new PosByteArray();
        assertEquals(0, utils.idCardTransmitCmd(app, SELECT, response));
        // The response holds the reply data and the status bytes together, unlike
        // iccCardTransmitApdu, which splits them.
        assertArrayEquals(new byte[]{0x3F, 0x00, (byte) 0x90, 0x00}, response.buffer);
        assertEquals(0, utils.idCardRemove(app));
        assertEquals(0, utils.idCardClose(app));
        // A second close fails with -1.
        assertEquals(-1, utils.idCardClose(app));
    }

    @Test
    public void contactAndContactlessReadersAreApartAndReturnStatusWords() {
        connect();
        assertEquals(0, utils.iccCardOpen(app));
        assertEquals(12, utils.iccCardReset(app));
        PosByteArray data = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        // The same reply is split here: data gets 3F 00 and sw gets 90 00.
        assertEquals(0, utils.iccCardTransmitApdu(app, SELECT, data, sw));
        assertArrayEquals(new byte[]{0x3F, 0x00}, data.buffer);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, sw.buffer);

        assertEquals(0, utils.piccCardOpen(app));
        assertNotNull(utils.piccCardGetReaderInfo(app));
        data = new PosByteArray();
        sw = new PosByteArray();
        assertEquals(0, utils.piccCardTransmitApdu(app, SELECT, data, sw));
        // The contactless transmit reaches the service under its own request code and gets the
        // same status word back.
        assertEquals(122, service.last().code);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, sw.buffer);
        assertEquals(0, utils.piccCardRemove(app));
        assertEquals(0, utils.piccCardClose(app));

        // Closing the contactless reader leaves the contact one open.
        assertEquals(0, utils.iccCardDetect(app));
        assertEquals(-1, utils.piccCardDetect(app));
        assertEquals(0, utils.iccCardClose(app));
    }

    @Test
    public void psamOpensTheStoredSlot() {
        connect();
        // Opening slot 2 stores it: detect then returns 2, and the open without a slot sends 2 as
        // param0.
        assertEquals(0, utils.psamCardOpen(app, 2));
        assertEquals(2, utils.psamCardDetect(app));
        assertEquals(0, utils.psamCardOpen(app));
        assertEquals(2, service.last().param0);

        // A refused slot leaves the stored one; a closed reader goes back to slot 1.
        assertEquals(-1, utils.psamCardOpen(app, 9, new byte[]{1}));
        assertEquals(0, utils.psamCardOpen(app));
        assertEquals(2, service.last().param0);
        PosByteArray sw = new PosByteArray();
        assertEquals(0, utils.psamCardTransmitApdu(app, SELECT, new PosByteArray(), sw));
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, sw.buffer);
        // The reader info reports the stored slot 2 as mCardChannel.
        assertEquals(2, utils.psamCardGetReaderInfo(app).mCardChannel);
        assertEquals(0, utils.psamCardClose(app));
        assertEquals(0, utils.psamCardOpen(app));
        assertEquals(1, service.last().param0);
    }

    @Test
    public void mifareBlocksNeedTheSectorKeyAndHoldValues() {
        connect();
        assertEquals(0, utils.mifareCardOpen(app));
        // Reading before authentication gives null rather than a PosByteArray.
        assertNull(utils.mifareCardRead(app, 4, new PosByteArray()));
        // Key A authentication through block 4 opens that block's sector; blocks 5 and 6 are used
        // next.
        assertEquals(0, utils.mifareCardAuth(app, MifareCardReader.AUTH_KEY_TYPE_CLASSIC_A, 4, new byte[6]));
        byte[] value = new byte[16];
        value[0] = 100;
        assertEquals(0, utils.mifareCardWrite(app, 5, value));
        // ADD takes block 5's value 100, adds 20 and stores the sum in block 6, so block 6's first
        // byte reads 120.
        assertEquals(0, utils.mifareCardOperate(app, MifareCardReader.OPERATE_BLK_TYPE_ADD, 5, 6, 20));
        assertEquals(120, utils.mifareCardRead(app, 6, new PosByteArray()).buffer[0]);
        // Block 8 lies in the next sector, which was not authenticated, so the write fails with
        // -1.
        assertEquals(-1, utils.mifareCardWrite(app, 8, value));
        PosByteArray response = new PosByteArray();
        assertEquals(0, utils.mifareCardTransmitApdu(app, SELECT, response));
        // The transmit reply is four bytes long, data and status together.
        assertEquals(4, response.len);
        assertEquals(0, utils.mifareCardClose(app));
    }

    @Test
    public void magneticCardGivesEachTrack() {
        connect();
        // Track data before open is null; track number 2 maps to service.tracks[1].
        assertNull(utils.magneticCardGetTraceData(app, 2));
        assertEquals(0, utils.magneticCardOpen(app));
        assertArrayEquals(service.tracks[1].getBytes(), utils.magneticCardGetTraceData(app, 2));
        assertEquals(0, utils.magneticCardClose(app));
    }

    @Test
    public void memoryCardReadsFromItsAddress() {
        connect();
        // Status is 0 before open and 1 once the card has been opened and read.
        assertEquals(0, utils.memoryCardStatus(app));
        PosByteArray serial = new PosByteArray();
        assertEquals(0, utils.memoryCardOpen(app, serial));
        // Open fills the caller's PosByteArray with the service's UID.
        assertArrayEquals(service.uid, serial.buffer);
        PosByteArray read = new PosByteArray();
        assertEquals(0, utils.memoryCardRead(app, 1, 16, 3, 0, 0, 0, read));
        // The three bytes read at 16 come back as 16, 17 and 18, each equal to its address.
        assertArrayEquals(new byte[]{16, 17, 18}, read.buffer);
        assertEquals(1, utils.memoryCardStatus(app));
        assertEquals(0, utils.memoryCardClose(app));
    }

    @Test
    public void viccCallsWaitForOpenAndKeepTheMode() {
        connect();
        // Before open, inventory and close fail with -1, and the unchanged request count shows
        // that neither reached the service.
        int sent = service.requests.size();
        assertEquals(-1, utils.viccCardInventory(app, new PosByteArray()));
        assertEquals(-1, utils.viccCardClose(app));
        assertEquals(sent, service.requests.size());

        assertEquals(0, utils.viccCardOpen(app));
        PosByteArray uid = new PosByteArray();
        // Inventory in mode 7 fills uid, which select then sends back.
        assertEquals(0, utils.viccCardInventory(app, 7, 0, uid));
        assertEquals(0, utils.viccCardSelect(app, uid.buffer));
        // Select and, later, readBlock carry 7 as param0 without being given it, so the facade
        // keeps the mode from inventory.
        assertEquals(7, service.last().param0);
        assertEquals(0, utils.viccCardWriteBlock(app, 3, new byte[]{1, 2, 3, 4}));
        PosByteArray block = new PosByteArray();
        assertEquals(0, utils.viccCardReadBlock(app, 3, block));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, block.buffer);
        assertEquals(7, service.last().param0);
        assertEquals(0, utils.viccCardClose(app));
        // After close, block reads fail again with -1.
        assertEquals(-1, utils.viccCardReadBlock(app, 3, block));
    }

    @Test
    public void localFailuresHaveTheirOwnCodes() {
        connect();
        // No listener: nothing to hand over.
        assertEquals(PosConstants.AIDL_NULL_EXCEPTION, utils.checkCard(app, ReadCardType.IC_CARD, null, 30));
        // mute is cleared before dead is set, so each code comes from one condition alone:
        // UNKNOWN_ERR from mute, REMOTE_EXCEPTION from dead.
        service.mute = true;
        assertEquals(PosConstants.UNKNOWN_ERR, utils.idCardOpen(app));
        service.mute = false;
        service.dead = true;
        assertEquals(PosConstants.REMOTE_EXCEPTION, utils.idCardOpen(app));
        // apduCommand has no code to return, so the same failure gives null.
        assertNull(utils.apduCommand(app, 0, SELECT.clone()));
    }
}
