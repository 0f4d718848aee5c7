/*
 * Single-method callback that reports a successful connection to the pay SDK.
 */
package com.evsavex.smartpossdk;

public interface ConnectCallback {
    /**
     * 连接成功通知
     */
    void onConnectPaySDK();
}
