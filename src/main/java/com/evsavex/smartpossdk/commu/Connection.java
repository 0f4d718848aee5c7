/*
 * Transport contract that Commu drives in order: init, connect, send, one or more receives, then
 * disconnect. Commu calls disconnect even after a connect, send or receive failure.
 */
package com.evsavex.smartpossdk.commu;

import android.content.Context;

public interface Connection {
    public void init(Context context, CommuParams commuparams) throws InitException;

    public void connect() throws ConnectException;

    public void send(byte[] data) throws ConnectException;

    public byte[] receive() throws ConnectException;

    public void disconnect() throws ConnectException;
}
