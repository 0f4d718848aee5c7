package com.evsavex.smartpossdk.pinpad;

/**
 * Each callback is followed by the dialog dismissing itself.
 */
public interface OnPinpadDisplayListener {
    /**
     * Callback error
     * @param errorCode error code
     * @param msg exception information
     */
    void onError(int errorCode, String msg);

    /**
     * Confirm button 确定按键,
     * @param data 密码数据 如不输入密码确定，则返回数据为null，isNonePin = true
     * @param isNonePin 不输入密码
     */
    void onConfirm(byte[] data, boolean isNonePin);

    /**
     * 取消回调
     */
    void onCancel();
}
