/*
 * Data hooks that Commu stores and returns from getDataProcessListener; Commu itself never calls
 * them.
 */
package com.evsavex.smartpossdk.commu;

public interface DataProcessListener {
    /**
     * 预处理接收到的数据
     */
    public byte[] doPreRecvData(byte[] data);

    public byte[] DoSendLength(byte[] bSendData);

    public int getRecvDataLength();

    public int getRecvDataRealLength(byte[] recvData);
}
