/*
 * Collects the layout and view ids, PIN settings and callback that PinpadDisplay needs for one PIN
 * entry, built through PinpadResourceBuilder. The builder stores each setting as a nullable
 * wrapper, and build() refuses to create the resource until every required setting is present,
 * naming all missing ones at once. The constructor copies the values and keeps the default digit
 * labels unless ten replacements were given. It also derives the dialog height from the screen
 * height. Fields stay public and mutable afterwards, and PinpadDisplay reads them directly.
 */
package com.evsavex.smartpossdk.pinpad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;

public class PinpadResource {
    /**
     * The view ids are resolved with findViewById in PinpadDisplay. pinpadType chooses the input
     * call (1 to 4), and keyarea, keyIndex and timeOut are passed unchanged to the calls that take
     * them.
     */
    public int layoutId, key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, clean, confirm, close, titlePassword,
            password, keyarea, keyIndex, pinpadType,timeOut;
    public String cardNo;
    public Activity mActivity;
    public OnPinpadDisplayListener listener;

    /**
     * Labels indexed by digit value; setPWLayout turns each digit byte from the service into an
     * index here, so the array must hold exactly 10 entries.
     */
    public String[] keyText = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * delayTimeout is the wait in milliseconds before PinpadDisplay starts input. The builder has
     * no setter for it, and PinpadDisplay reads it in its constructor, so it is 300 unless the
     * field is changed first.
     */
    public int delayTimeout = 300, displayHeight;
    public boolean virtualButton;
    public String titlePasswordMsg;
    public int pinpadMode;
    /**
     * Passed as given to the input call of every one of the four types.
     */
    public byte[] lenLimit;

    /**
     * Unboxes the builder's Integer fields, so it relies on build() having checked that none of
     * them is null.
     */
    public PinpadResource(PinpadResourceBuilder builder) {
        this.layoutId = builder.layoutId;
        this.key0 = builder.key0;
        this.key1 = builder.key1;
        this.key2 = builder.key2;
        this.key3 = builder.key3;
        this.key4 = builder.key4;
        this.key5 = builder.key5;
        this.key6 = builder.key6;
        this.key7 = builder.key7;
        this.key8 = builder.key8;
        this.key9 = builder.key9;
        this.clean = builder.clean;
        this.confirm = builder.confirm;
        this.close = builder.close;
        this.titlePassword = builder.titlePassword;
        this.password = builder.password;
        this.mActivity = builder.mActivity;
        this.cardNo = builder.cardNo;
        this.keyarea = builder.keyarea;
        this.keyIndex = builder.keyIndex;
        this.pinpadType = builder.pinpadType;
        this.timeOut = builder.timeOut;
        this.listener = builder.listener;
        this.titlePasswordMsg = builder.titlePasswordMsg;
        this.lenLimit = builder.lenLimit;
        // build() already rejects a null pinpadMode, so this check matters only when the
        // constructor gets an unchecked builder.
        if (builder.pinpadMode != null) {
            this.pinpadMode = builder.pinpadMode;
        }
        // The ketText setter admits only arrays of length 10, so in practice this keeps the
        // defaults only when keyText was never set.
        if (builder.keyText != null && builder.keyText.length == 10) {
            this.keyText = builder.keyText;
        }
        // Four sevenths of the screen height with integer division: a 1920-pixel screen gives 7680
        // / 7 = 1097. A null activity gives 0.
        this.displayHeight = (getScreenPixelHeight(mActivity) * 4) / 7;
        this.virtualButton = builder.virtualButton;
    }

    /**
     * Each setter returns the builder for chaining. Unset fields stay null, so build() can tell a
     * missing setting from a value such as 0.
     */
    public static class PinpadResourceBuilder {
        private Integer layoutId;
        private Integer key0;
        private Integer key1;
        private Integer key2;
        private Integer key3;
        private Integer key4;
        private Integer key5;
        private Integer key6;
        private Integer key7;
        private Integer key8;
        private Integer key9;
        private Integer clean;
        private Integer confirm;
        private Integer close;
        private Integer titlePassword;
        private Integer password;
        private Activity mActivity;
        private String cardNo;


        private Integer keyarea;
        private Integer keyIndex;
        private Integer pinpadType;
        private Integer timeOut;
        private OnPinpadDisplayListener listener;
        private String[] keyText;
        public String titlePasswordMsg;
        private byte[] lenLimit;
        private Integer pinpadMode;
        /**
         * Optional, defaults to false and is not checked by build().
         */
        private boolean virtualButton = false;

        /**
         * build() does not check the activity, though PinpadDisplay uses it for its window and for
         * the main looper.
         */
        public PinpadResourceBuilder(Activity mActivity) {
            this.mActivity = mActivity;
        }

        public PinpadResourceBuilder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public PinpadResourceBuilder titlePasswordMsg(String titlePasswordMsg) {
            this.titlePasswordMsg = titlePasswordMsg;
            return this;
        }

        public PinpadResourceBuilder lenLimit(byte[] lenLimit) {
            this.lenLimit = lenLimit;
            return this;
        }

        public PinpadResourceBuilder key0(int key0) {
            this.key0 = key0;
            return this;
        }

        public PinpadResourceBuilder key1(int key1) {
            this.key1 = key1;
            return this;
        }

        public PinpadResourceBuilder key2(int key2) {
            this.key2 = key2;
            return this;
        }

        public PinpadResourceBuilder key3(int key3) {
            this.key3 = key3;
            return this;
        }

        public PinpadResourceBuilder key4(int key4) {
            this.key4 = key4;
            return this;
        }

        public PinpadResourceBuilder key5(int key5) {
            this.key5 = key5;
            return this;
        }

        public PinpadResourceBuilder key6(int key6) {
            this.key6 = key6;
            return this;
        }

        public PinpadResourceBuilder key7(int key7) {
            this.key7 = key7;
            return this;
        }

        public PinpadResourceBuilder key8(int key8) {
            this.key8 = key8;
            return this;
        }

        public PinpadResourceBuilder key9(int key9) {
            this.key9 = key9;
            return this;
        }

        public PinpadResourceBuilder clean(int clean) {
            this.clean = clean;
            return this;
        }

        public PinpadResourceBuilder confirm(int confirm) {
            this.confirm = confirm;
            return this;
        }

        public PinpadResourceBuilder close(int close) {
            this.close = close;
            return this;
        }

        public PinpadResourceBuilder titlePassword(int titlePassword) {
            this.titlePassword = titlePassword;
            return this;
        }

        public PinpadResourceBuilder password(int password) {
            this.password = password;
            return this;
        }

        public PinpadResourceBuilder cardNo(String cardNo) {
            this.cardNo = cardNo;
            return this;
        }

        public PinpadResourceBuilder keyarea(int keyarea) {
            this.keyarea = keyarea;
            return this;
        }

        public PinpadResourceBuilder pinpadMode(int pinpadMode){
            this.pinpadMode = pinpadMode;
            return this;
        }

        public PinpadResourceBuilder keyIndex(int keyIndex) {
            this.keyIndex = keyIndex;
            return this;
        }

        public PinpadResourceBuilder pinpadType(int pinpadType) {
            this.pinpadType = pinpadType;
            return this;
        }

        public PinpadResourceBuilder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public PinpadResourceBuilder listener(OnPinpadDisplayListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Throws for null or any length other than 10, leaving the earlier value in place.
         */
        public PinpadResourceBuilder ketText(String[] keyText) throws Exception {
            if (keyText == null || keyText.length != 10) {
                throw new Exception("Param Error, must length 10");
            } else {
                this.keyText = keyText;
            }
            return this;
        }

        public PinpadResourceBuilder virtualButton(boolean virtualButton) {
            this.virtualButton = virtualButton;
            return this;
        }

        /**
         * Checks each required setting in a fixed order and gathers the names of all missing ones;
         * cardNo also counts as missing when empty. With layoutId and cardNo unset, the message
         * ends "layoutId, cardNo", because substring drops the trailing comma and space.
         */
        public PinpadResource build() {
            StringBuilder tip = new StringBuilder();
            if (null == layoutId) {
                tip.append("layoutId, ");
            }
            if (null == key0) {
                tip.append("key0, ");
            }
            if (null == key1) {
                tip.append("key1, ");
            }
            if (null == key2) {
                tip.append("key2, ");
            }
            if (null == key3) {
                tip.append("key3, ");
            }
            if (null == key4) {
                tip.append("key4, ");
            }
            if (null == key5) {
                tip.append("key5, ");
            }
            if (null == key6) {
                tip.append("key6, ");
            }
            if (null == key7) {
                tip.append("key7, ");
            }
            if (null == key8) {
                tip.append("key8, ");
            }
            if (null == key9) {
                tip.append("key9, ");
            }
            if (null == clean) {
                tip.append("clean, ");
            }
            if (null == confirm) {
                tip.append("confirm, ");
            }
            if (null == close) {
                tip.append("close, ");
            }
            if (null == titlePassword) {
                tip.append("titlePassword, ");
            }
            if (null == password) {
                tip.append("password, ");
            }
            if (null == keyarea) {
                tip.append("keyarea, ");
            }
            if (null == keyIndex) {
                tip.append("keyIndex, ");
            }
            if (null == pinpadType) {
                tip.append("pinpadType, ");
            }
            if (null == timeOut) {
                tip.append("timeOut, ");
            }
            if (TextUtils.isEmpty(cardNo)) {
                tip.append("cardNo, ");
            }
            if (null == listener) {
                tip.append("listener, ");
            }
            if (null == titlePasswordMsg) {
                tip.append("titlePasswordMsg, ");
            }
            if (null == lenLimit) {
                tip.append("lenLimit, ");
            }
            if (null == pinpadMode) {
                tip.append("pinpadMode, ");
            }
            if (tip.length() > 0) {
                throw new IllegalStateException("The following parameters must be set: " + tip.substring(0, tip.length() - 2));
            } else {
                return new PinpadResource(this);
            }
        }
    }


    /**
     * Returns 0 for a null context or when no window service is found, which makes displayHeight
     * 0.
     */
    public static int getScreenPixelHeight(Context context) {
        if (null == context) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        } else {
            int height;
            // From API 30 the current window bounds are used. Earlier versions read the default
            // display, using real metrics from API 17, which include system bars that getMetrics
            // may leave out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                height = wm.getCurrentWindowMetrics().getBounds().height();
            } else {
                Display display = wm.getDefaultDisplay();
                // 定义DisplayMetrics 对象
                DisplayMetrics dm = new DisplayMetrics();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealMetrics(dm);
                } else {
                    display.getMetrics(dm);
                }
                height = dm.heightPixels;
            }
            return height;
        }
    }

    @Override
    public String toString() {
        // Lists every field, with arrays shown through Arrays.toString and the activity and
        // listener through their own toString.
        return "PinpadResource{" +
                "layoutId=" + layoutId +
                ", key0=" + key0 +
                ", key1=" + key1 +
                ", key2=" + key2 +
                ", key3=" + key3 +
                ", key4=" + key4 +
                ", key5=" + key5 +
                ", key6=" + key6 +
                ", key7=" + key7 +
                ", key8=" + key8 +
                ", key9=" + key9 +
                ", clean=" + clean +
                ", confirm=" + confirm +
                ", close=" + close +
                ", titlePassword=" + titlePassword +
                ", password=" + password +
                ", mActivity=" + mActivity +
                ", cardNo='" + cardNo + '\'' +
                ", keyarea=" + keyarea +
                ", keyIndex=" + keyIndex +
                ", pinpadType=" + pinpadType +
                ", timeOut=" + timeOut +
                ", listener=" + listener +
                ", keyText=" + Arrays.toString(keyText) +
                ", delayTimeout=" + delayTimeout +
                ", displayHeight=" + displayHeight +
                ", titlePasswordMsg='" + titlePasswordMsg + '\'' +
                ", lenLimit=" + Arrays.toString(lenLimit) +
                ", pinpadMode=" + pinpadMode +
                ", virtualButton=" + virtualButton +
                '}';
    }
}
