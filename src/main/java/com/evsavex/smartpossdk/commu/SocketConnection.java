/*
 * Moves raw bytes between this device and a host over one TCP socket, optionally framed by a
 * length header. Calls go init, then connect, then any number of send and receive calls, then
 * disconnect. init sets the address and the framing listener; connect creates the socket from
 * factory, which SSLSocketConnection replaces with a TLS one. Calling send or receive before
 * connect hits a null socket, which surfaces as SEND_ERROR or RECV_ERROR because every failure is
 * caught and rewrapped.
 */
package com.evsavex.smartpossdk.commu;

import android.content.Context;

import com.evsavex.smartpossdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * TCP connection. ip, port and timeout (seconds, used for both connect and each read; 0 waits
 * without end) come from the CommuParams, or from commu.xml when they are null.
 * With the DataProcessListener of Commu.getInstence(): what is sent goes through DoSendLength; a
 * reply is read as getRecvDataLength() header bytes, then getRecvDataRealLength(header) bytes, and
 * header plus body go through doPreRecvData. Without one, data are sent as they are and a reply is
 * what one read brings, with whatever else is already waiting.
 */
public class SocketConnection implements Connection {
    protected String ip = null;
    protected int port = 0;
    protected int timeout = 0;
    protected SocketFactory factory = SocketFactory.getDefault();
    protected Socket socket = null;
    private DataProcessListener processListener = null;

    public void init(Context context, CommuParams commuparams) throws InitException {
        // Read once here, so a listener set on Commu after init is not used until init runs again.
        processListener = Commu.getInstence().getDataProcessListener();
        if (commuparams != null) {
            ip = commuparams.getIp();
            port = commuparams.getPort();
            timeout = commuparams.getTimeout();
        } else {
            XMLmanager xml = new XMLmanager();
            ip = xml.getNodeString(context, CommuType.XMLFILE, CommuType.IP);
            port = xml.getNodeInt(context, CommuType.XMLFILE, CommuType.PORT);
            timeout = xml.getNodeInt(context, CommuType.XMLFILE, CommuType.TIMEOUT);
        }
        LogUtil.si(getClass(), "ip = " + ip + " port = " + port + " timeout = " + timeout);
        // For example, port 0 or 65536 and timeout -1 are refused, while timeout 0 passes.
        if (ip == null || ip.length() == 0 || port < 1 || port > 65535 || timeout < 0)
            throw new InitException(InitException.PARAMS_ERROR, "The ip, port or timeout is wrong.");
    }

    public void connect() throws ConnectException {
        try {
            socket = factory.createSocket();
            // Seconds become milliseconds, and 0 gives an unbounded wait for both connect and each
            // read. A timeout above 2147483 seconds overflows int to a negative value, which
            // connect rejects, ending as CONNECT_ERROR.
            socket.connect(new InetSocketAddress(ip, port), timeout * 1000);
            socket.setSoTimeout(timeout * 1000);
        } catch (Exception e) {
            throw new ConnectException(ConnectException.CONNECT_ERROR, "connect failed: " + e.getMessage());
        }
    }

    public void send(byte[] data) throws ConnectException {
        try {
            if (processListener != null)
                data = processListener.DoSendLength(data);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (Exception e) {
            throw new ConnectException(ConnectException.SEND_ERROR, "send failed: " + e.getMessage());
        }
    }

    public byte[] receive() throws ConnectException {
        try {
            InputStream in = socket.getInputStream();
            if (processListener != null) {
                // Worked frame: with a 2-byte header that getRecvDataRealLength reads as 300,
                // frame is 302 bytes, with the header copied to its start and 300 body bytes read
                // after it. readFully blocks until every byte is in and fails on close or on the
                // read timeout.
                byte[] head = new byte[processListener.getRecvDataLength()];
                new DataInputStream(in).readFully(head);
                byte[] frame = new byte[head.length + processListener.getRecvDataRealLength(head)];
                System.arraycopy(head, 0, frame, 0, head.length);
                new DataInputStream(in).readFully(frame, head.length, frame.length - head.length);
                return processListener.doPreRecvData(frame);
            }
            ByteArrayOutputStream recv = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read blocks for at least one byte or until the timeout; the loop then goes on only
            // while more bytes are already buffered, and -1 means the host closed the connection.
            do {
                int len = in.read(buf);
                if (len < 0)
                    throw new EOFException("closed by the host");
                recv.write(buf, 0, len);
            } while (in.available() > 0);
            return recv.toByteArray();
        } catch (Exception e) {
            throw new ConnectException(ConnectException.RECV_ERROR, "receive failed: " + e.getMessage());
        }
    }

    public void disconnect() throws ConnectException {
        // disconnect before connect does nothing; after close the socket field is left set.
        if (socket == null)
            return;
        try {
            socket.close();
        } catch (Exception e) {
            throw new ConnectException(ConnectException.DISCONNECT_ERROR, "disconnect failed: " + e.getMessage());
        }
    }
}
