/*
 * Shows a full-screen dialog anchored at the bottom for PIN entry and drives a pinpad service
 * through GcSytaDexUtils. The constructor binds the views. After the configured delay on the main
 * looper, it registers a PinpadListenerBinder and starts one of four input types. The service
 * calls the binder, which wraps each event in a Message with a numeric code. PinpadHandler then
 * updates the masked text, relabels the keys and reports their screen rectangles, or passes the
 * final result to the OnPinpadDisplayListener and dismisses the dialog. The view fields and
 * pinpadResource are the state these steps share.
 */
package com.evsavex.smartpossdk.pinpad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.TextView;

import com.evsavex.smartpossdk.BaseFullScreenDialog;
import com.evsavex.smartpossdk.GcSytaDexUtils;
import com.evsavex.smartpossdk.PosConstants;
import com.evsavex.smartpossdk.listener.PinpadListener;
import com.evsavex.smartpossdk.utils.BCDHelper;
import com.evsavex.smartpossdk.utils.LogUtil;

public class PinpadDisplay extends BaseFullScreenDialog {

    public static final int ZERO = 0;

    public TextView key1;
    public TextView key2;
    public TextView key3;
    public TextView key4;
    public TextView key5;
    public TextView key6;
    public TextView key7;
    public TextView key8;
    public TextView key9;
    public TextView key0;

    /**
     * Besides the ten digit keys, these three views also get a screen rectangle in the table that
     * setPWLayout sends to the service.
     */
    public TextView cleanBtn, confirmBtn, closeBtn;

    /**
     * passwordTv shows two characters per entered digit; titlePasswordTv receives titlePasswordMsg
     * once one of the four input types starts.
     */
    public TextView passwordTv, titlePasswordTv;

    public PinpadResource pinpadResource;


    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the dialog. Binder callbacks arrive on other threads and reach the views
     * only through this handler.
     */
    @SuppressLint("HandlerLeak")
    public final PinpadHandler handler = new PinpadHandler();

    /**
     * The height passed up is resource.displayHeight, four sevenths of the screen height. Views
     * are bound before this constructor returns, and input begins only after resource.delayTimeout
     * milliseconds.
     */
    public PinpadDisplay(PinpadResource resource) {
        super(resource.mActivity, resource.layoutId, Gravity.BOTTOM, resource.displayHeight, resource.virtualButton);
        this.pinpadResource = resource;
        delayedStart(resource);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * initViews must run before the delayed start, because startPinpadInput writes to
     * titlePasswordTv and later callbacks write to the other views. If initViews throws, the
     * exception is only printed, no delayed start is posted, and no callback ever reaches the
     * listener.
     */
    public final void delayedStart(PinpadResource resource) {
        try {
            initViews();
            Handler mainHandler = new Handler(resource.mActivity.getMainLooper());
            // The delay is counted from construction, not from show(), and defaults to 300 ms from
            // PinpadResource.
            mainHandler.postDelayed(()-> startPinpadInput(resource), resource.delayTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        key0 = findViewById(pinpadResource.key0);
        key1 = findViewById(pinpadResource.key1);
        key2 = findViewById(pinpadResource.key2);
        key3 = findViewById(pinpadResource.key3);
        key4 = findViewById(pinpadResource.key4);
        key5 = findViewById(pinpadResource.key5);
        key6 = findViewById(pinpadResource.key6);
        key7 = findViewById(pinpadResource.key7);
        key8 = findViewById(pinpadResource.key8);
        key9 = findViewById(pinpadResource.key9);
        cleanBtn = findViewById(pinpadResource.clean);
        confirmBtn = findViewById(pinpadResource.confirm);
        closeBtn = findViewById(pinpadResource.close);
        passwordTv = findViewById(pinpadResource.password);
        titlePasswordTv = findViewById(pinpadResource.titlePassword);
    }

    /**
     * Runs on the main looper after the delay. The mode and the listener binder are set before any
     * input call is made. Only a return value of 0 counts as a successful start.
     */
    private void startPinpadInput(PinpadResource resource) {
        int ret = 0;
        try {
            GcSytaDexUtils.getInstance().setPinpadMode(resource.mActivity, resource.pinpadMode);
            GcSytaDexUtils
                    .getInstance()
                    .setOnPinInputListener(resource.mActivity, new PinpadListenerBinder());
            // Any other type starts no input and no callback follows. An input call that returns an
            // error, or an exception here, goes to the listener as an error and closes the dialog.
            int type = resource.pinpadType;
            // 1: online PIN (DUKPT), 2: online PIN (key area), 3: offline PIN plain, 4: offline PIN cipher
            if (type == 1) {
                titlePasswordTv.setText(resource.titlePasswordMsg);
                ret = GcSytaDexUtils.getInstance().inputOnlinePinDukpt(resource.mActivity, resource.keyIndex, 0, resource.timeOut, resource.cardNo, resource.lenLimit);
            } else if (type == 2) {
                titlePasswordTv.setText(resource.titlePasswordMsg);
                ret = GcSytaDexUtils.getInstance().inputOnlinePin(resource.mActivity,resource.keyarea,resource.keyIndex,resource.timeOut,resource.cardNo,resource.lenLimit);
            } else if (type == 3) {
                titlePasswordTv.setText(resource.titlePasswordMsg);
                ret = GcSytaDexUtils.getInstance().inputOfflinePin(resource.mActivity,0, resource.lenLimit, resource.timeOut);
            } else if (type == 4) {
                titlePasswordTv.setText(resource.titlePasswordMsg);
                ret = GcSytaDexUtils.getInstance().inputOfflinePin(resource.mActivity,1, resource.lenLimit, resource.timeOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = PosConstants.PinPad.PinpadErrorCode.ERROR_EXCEPTION;
        }
        // A failed start is sent as message 2, the same code onError uses, so the handler's error
        // path reports it and dismisses the dialog.
        if (ret != 0) {
            Message msg = handler.obtainMessage(2);
            msg.getData().putInt("errorCode", ret);
            handler.sendMessage(msg);
        }
    }

    /**
     * Receives the pinpad service callbacks on binder threads. Each method copies its arguments
     * into a Bundle and sends a Message to handler: 1 for input, 2 for an error, 3 for confirm, 4
     * for cancel and 5 for the key order. No method touches a view itself.
     */
    public class PinpadListenerBinder extends PinpadListener.Stub {
        @Override
        public final void onInput(int len, int key) throws RemoteException {
            LogUtil.se(PinpadListenerBinder.class, "onInput len:" + len);
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("len", len);
            bundle.putInt("key", key);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public final void onError(int errorCode) throws RemoteException {
            LogUtil.se(PinpadListenerBinder.class, "onError errorCode:" + errorCode);
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", errorCode);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * data can be null for a confirm without a PIN; the Bundle stores the null, and the
         * handler passes it on unchanged.
         */
        @Override
        public final void onConfirm(byte[] data, boolean isNonePin) throws RemoteException {
            LogUtil.se(PinpadListenerBinder.class, "onConfirm isNonePin:" + isNonePin);
            if (data != null) {
                LogUtil.se(PinpadListenerBinder.class, "onConfirm data length:" + data.length);
            }
            Message msg = new Message();
            msg.what = 3;
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putBoolean("isNonePin", isNonePin);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public final void onCancel() throws RemoteException {
            LogUtil.se(PinpadListenerBinder.class, "onCancel");
            Message msg = new Message();
            msg.what = 4;
            msg.setData(new Bundle());
            handler.sendMessage(msg);
        }

        /**
         * Carries the key order to display; the handler ignores the message when this array is
         * null.
         */
        @Override
        public final void onPinpadShow(byte[] data) throws RemoteException {
            if (data != null) {
                LogUtil.se(PinpadListenerBinder.class, "onPinpadShow data length:" + data.length);
            }
            Message msg = new Message();
            msg.what = 5;
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public class PinpadHandler extends Handler {
        /**
         * Codes 2, 3 and 4 end the session: the listener is called first, then dismiss(). Code 5
         * relabels the keys but leaves the dialog open; unknown codes are ignored.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String errorMsg;
            switch (msg.what) {
                case 1:
                    int len = bundle.getInt("len");
                    StringBuilder pwd = new StringBuilder();
                    // Two characters per digit, so len 4 gives " * * * *" and len 0 clears the
                    // field.
                    for (int i = 0;i < len;i++) {
                        pwd.append(" *");
                    }
                    passwordTv.setText(pwd.toString());
                    break;
                case 2:
                    // 0x1:输入错误  0xFED3:提供传入的密钥不合法 0xFFFF:超时
                    errorMsg = "";
                    // Only three codes get a text; any other code reaches the listener with an
                    // empty message.
                    int errorCode = bundle.getInt("errorCode");
                    if (errorCode == PosConstants.PinPad.PinpadErrorCode.ERROR_PARAM) {
                        errorMsg = "err param";
                    } else if (errorCode == PosConstants.PinPad.PinpadErrorCode.ERROR_NOKEY) {
                        errorMsg = "pinpad no key";
                    } else if (errorCode == PosConstants.PinPad.PinpadErrorCode.ERROR_TIMEOUT) {
                        errorMsg = "pinpad timeout";
                    }
                    pinpadResource.listener.onError(errorCode, errorMsg);
                    dismiss();
                    break;
                case 3:
                    boolean isNonePin = bundle.getBoolean("isNonePin");
                    byte[] pinData = bundle.getByteArray("data");
                    pinpadResource.listener.onConfirm(pinData, isNonePin);
                    dismiss();
                    break;
                case 4:
                    pinpadResource.listener.onCancel();
                    dismiss();
                    break;
                case 5:
                    byte[] keys = bundle.getByteArray("data");
                    // setPWLayout reads indexes up to 10, so the array needs at least 11 entries.
                    if (null != keys) {
                        setPWLayout(keys);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置键盘布局
     * @param keys 键值
     */
    private void setPWLayout(byte[] keys) {
        // Relabels the digit keys in the order the service sent, then packs every key's screen
        // rectangle into one table and passes it to setPinpadLayout.
        LogUtil.se(this.getClass(), "setPWLayout keys length:" + keys.length);
        // Each byte minus 0x30 indexes keyText, so ASCII '0' to '9' (0x30 to 0x39) pick entries 0
        // to 9. For example, 0x37 shows keyText[7]; bytes must stay in that range.
        key1.setText(pinpadResource.keyText[keys[0] - 0x30]);
        key2.setText(pinpadResource.keyText[keys[1] - 0x30]);
        key3.setText(pinpadResource.keyText[keys[2] - 0x30]);
        key4.setText(pinpadResource.keyText[keys[3] - 0x30]);
        key5.setText(pinpadResource.keyText[keys[4] - 0x30]);
        key6.setText(pinpadResource.keyText[keys[5] - 0x30]);
        key7.setText(pinpadResource.keyText[keys[6] - 0x30]);
        key8.setText(pinpadResource.keyText[keys[7] - 0x30]);
        key9.setText(pinpadResource.keyText[keys[8] - 0x30]);
        // Index 9 does not label a digit. key0 takes index 10, the same position key0 has in the
        // table below, after the nine digits and close.
        key0.setText(pinpadResource.keyText[keys[10] - 0x30]);

        LogUtil.se(this.getClass(), "getKeyLayout");
        byte[] append = getLocationAndSize(key1);
        // 13 views × 8 bytes = 104. The slots are key1 to key9 at offsets 0 to 64, then close at
        // 72, key0 at 80, confirm at 88 and clean at 96.
        byte[] keysLocation = new byte[104];
        System.arraycopy(append, 0, keysLocation, 0, append.length);

        append = getLocationAndSize(key2);
        System.arraycopy(append, 0, keysLocation, 8, append.length);

        append = getLocationAndSize(key3);
        System.arraycopy(append, 0, keysLocation, 16, append.length);

        append = getLocationAndSize(key4);
        System.arraycopy(append, 0, keysLocation, 24, append.length);

        append = getLocationAndSize(key5);
        System.arraycopy(append, 0, keysLocation, 32, append.length);

        append = getLocationAndSize(key6);
        System.arraycopy(append, 0, keysLocation, 40, append.length);

        append = getLocationAndSize(key7);
        System.arraycopy(append, 0, keysLocation, 48, append.length);

        append = getLocationAndSize(key8);
        System.arraycopy(append, 0, keysLocation, 56, append.length);

        append = getLocationAndSize(key9);
        System.arraycopy(append, 0, keysLocation, 64, append.length);

        append = getLocationAndSize(closeBtn);
        System.arraycopy(append, 0, keysLocation, 72, append.length);

        append = getLocationAndSize(key0);
        System.arraycopy(append, 0, keysLocation, 80, append.length);

        append = getLocationAndSize(confirmBtn);
        System.arraycopy(append, 0, keysLocation, 88, append.length);

        append = getLocationAndSize(cleanBtn);
        System.arraycopy(append, 0, keysLocation, 96, append.length);

        LogUtil.se(this.getClass(), "getKeyLayout = " + BCDHelper.hex2DebugHexString(keysLocation, keysLocation.length));
        LogUtil.se(this.getClass(), "getKeyLayout length:" + keysLocation.length);
        try {
            // An exception from this call is printed and dropped, and the labels set above stay.
            GcSytaDexUtils.getInstance().setPinpadLayout(iContext, keysLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns start x, start y, end x and end y as four 2-byte pairs, keeping bytes 2 and 3 of
     * each intToBytes2 result. A key at (100, 1200) that is 200 wide and 150 high gives 100, 1200,
     * 300 and 1350.
     */
    public static byte[] getLocationAndSize(TextView key) {
        int[] location = new int[2];
        // Coordinates are absolute on the screen and only meaningful once the view is laid out;
        // before layout, width and height are 0.
        key.getLocationOnScreen(location);
        int sx = location[0];
        int sy = location[1];
        int ex = sx + key.getWidth();
        int ey = sy + key.getHeight();
        byte[] sxb = BCDHelper.intToBytes2(sx);
        byte[] syb = BCDHelper.intToBytes2(sy);
        byte[] exb = BCDHelper.intToBytes2(ex);
        byte[] eyb = BCDHelper.intToBytes2(ey);
        return new byte[] { sxb[2], sxb[3], syb[2], syb[3], exb[2], exb[3], eyb[2], eyb[3] };
    } }
