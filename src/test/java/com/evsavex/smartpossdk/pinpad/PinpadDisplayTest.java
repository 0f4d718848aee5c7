package com.evsavex.smartpossdk.pinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evsavex.smartpossdk.PosConstants;
import com.evsavex.smartpossdk.R;
import com.evsavex.smartpossdk.StandInTest;
import com.evsavex.smartpossdk.utils.BCDHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The PIN pad screen opened by an app on its Activity, driven by the payment service.
 */
@RunWith(RobolectricTestRunner.class)
public class PinpadDisplayTest extends StandInTest {
    private final List<String> outcome = new ArrayList<>();

    private final OnPinpadDisplayListener listener = new OnPinpadDisplayListener() {
        @Override
        public void onError(int errorCode, String msg) {
            outcome.add("error " + errorCode + " " + msg);
        }

        @Override
        public void onConfirm(byte[] data, boolean isNonePin) {
            outcome.add("confirm " + data.length + " " + isNonePin);
        }

        @Override
        public void onCancel() {
            outcome.add("cancel");
        }
    };

    private static PinpadResource.PinpadResourceBuilder keys(Activity activity) {
        return new PinpadResource.PinpadResourceBuilder(activity).layoutId(R.layout.pinpad_display)
                .key0(R.id.key0).key1(R.id.key1).key2(R.id.key2).key3(R.id.key3).key4(R.id.key4)
                .key5(R.id.key5).key6(R.id.key6).key7(R.id.key7).key8(R.id.key8).key9(R.id.key9)
                .clean(R.id.pinpad_clean).confirm(R.id.pinpad_confirm).close(R.id.pinpad_close)
                .titlePassword(R.id.pinpad_title).password(R.id.pinpad_password);
    }

    /** Opens an online PIN entry (type 2) and lets its delayed start run. */
    private PinpadDisplay open(String digitOrder) {
        connect();
        service.digitOrder = digitOrder.getBytes();
        return start();
    }

    private PinpadDisplay start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinpadResource resource = keys(activity).keyarea(0).keyIndex(1).pinpadType(2).timeOut(60)
                .cardNo("6212345678901234").listener(listener).titlePasswordMsg("Enter PIN")
                .lenLimit(new byte[]{4, 6}).pinpadMode(1).build();
        PinpadDisplay display = new PinpadDisplay(resource);
        assertTrue(display.isShowing());
        // Advancing by delayTimeout runs the delayed start, and idle then runs whatever that start
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resource.delayTimeout));
        idle();
        return display;
    }

    @Test
    public void pinEntryLaysOutTheKeysShowsDigitsAndConfirms() throws Exception {
        PinpadDisplay display = open("73819256400");
        assertEquals(1, service.pinpadMode);
        // The request before last carries code 304 and the card number; the last request has code
        // 303.
        assertEquals(304, service.requests.get(service.requests.size() - 2).code);
        assertEquals("6212345678901234", service.requests.get(service.requests.size() - 2).param1);
        assertEquals("Enter PIN", display.titlePasswordTv.getText().toString());
        // Keys relabelled in the pad's order, and their rectangles sent back: 13 keys of 8 bytes.
        assertEquals("7", display.key1.getText().toString());
        // Key n, for n from 1 to 9, shows the n-th digit of the order, and key0 shows the tenth:
        // "73819256400" puts 7 on key1, 4 on key9 and 0 on key0.
        assertEquals("4", display.key9.getText().toString());
        assertEquals("0", display.key0.getText().toString());
        assertEquals(303, service.last().code);
        assertEquals(104, service.layout.length);
        // The shuffled order stays off the log.
        String order = BCDHelper.bcdToString(service.digitOrder, 0, 11);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(order));
        }

        for (int digit : new int[]{1, 2, 3, 4}) {
            service.press(digit);
        }
        idle();
        // Each press adds " *", so four presses show four of them.
        assertEquals(" * * * *", display.passwordTv.getText().toString());
        service.confirm();
        idle();
        // onConfirm gets 8 bytes with isNonePin false, and the screen closes.
        assertEquals(List.of("confirm 8 false"), outcome);
        assertFalse(display.isShowing());
    }

    @Test
    public void cancelAndTimeoutReachTheListenerAndClose() throws Exception {
        PinpadDisplay display = open("12345678900");
        service.cancel();
        idle();
        assertFalse(display.isShowing());
        display = open("12345678900");
        service.fail(PosConstants.PinPad.PinpadErrorCode.ERROR_TIMEOUT);
        idle();
        assertFalse(display.isShowing());
        // Both paths close the screen, and the timeout code reaches onError with its message.
        assertEquals(List.of("cancel", "error 65535 pinpad timeout"), outcome);
    }

    @Test
    public void entryThatCannotStartReachesTheListenerAndCloses() {
        // No payment service is installed, so the input call returns -100.
        assertFalse(start().isShowing());
        // start still asserts that the screen opened; the failure closes it during the idle, and
        // onError gets -100 with an empty message.
        assertEquals(List.of("error -100 "), outcome);
    }

    @Test
    public void missingFieldsAreNamedTogether() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            keys(activity).keyarea(0).keyIndex(1).listener(listener).build();
            fail();
        } catch (IllegalStateException e) {
            // build checks every required field and names all the missing ones in a single
            // IllegalStateException, in this order.
            assertEquals("The following parameters must be set: pinpadType, timeOut, cardNo, titlePasswordMsg, lenLimit, pinpadMode",
                    e.getMessage());
        }
    }
}
