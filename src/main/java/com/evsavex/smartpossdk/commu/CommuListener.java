/*
 * Receives the numbered progress statuses of a Commu exchange, with the received bytes, and its
 * error codes.
 */
package com.evsavex.smartpossdk.commu;

public interface CommuListener {
    public void OnStatus(int Status, byte[] data);

    public void OnError(int errorcode, String error);
}
