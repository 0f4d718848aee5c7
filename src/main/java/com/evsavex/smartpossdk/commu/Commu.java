/*
 * Runs a send-and-receive exchange on a background thread over a plain socket, an SSL socket or
 * HTTP POST, and reports to a CommuListener. dataCommu takes the transport type and SSL flag from
 * the CommuParams given to setCommuParams, or from commu.xml when none is set. It then initializes
 * a connection and starts the worker thread. On socket transports the worker reports status 0
 * before init, 1 before connect, 2 before send, 3 before receive and 4 with the received bytes;
 * failures arrive through OnError. getInstence returns one shared instance, so each call replaces
 * the previous call's listener, connection and thread.
 */
package com.evsavex.smartpossdk.commu;

import android.content.Context;

import com.evsavex.smartpossdk.utils.LogUtil;

public class Commu {
    private CommuListener listener = null;
    private Connection connection = null;
    private SSLConnection SSLconnection = null;
    private HttpPostCommu httpPostCommu = null;
    private Thread threadComm = null;
    /**
     * 999 matches no CommuType code. If reading commu.xml fails, this keeps its previous value,
     * which is 999 on the first call.
     */
    private int commuType = 999;
    private byte[] resp = null;
    private CommuParams commuparams = null;
    private DataProcessListener processListener = null;
    private boolean ifSSL = false;
    /**
     * Set by continueRecv and cleared by Recv or RecvSSL; each set asks for exactly one more
     * receive.
     */
    private boolean ifContinueRecv = false;

    private static Commu instance = null;

    /**
     * The instance is created on the first call, and every caller then shares it and its state.
     */
    public static Commu getInstence() {
        if (instance == null)
            instance = new Commu();
        return instance;
    }

    /**
     * A ConnectException at any step reports the error and skips the remaining steps. The finally
     * block still disconnects, so the socket is closed after both success and failure.
     */
    private void dataCommuSocket(final byte senddata[]) {
        threadComm = new Thread(new Runnable() {
            public void run() {
                try {
                    notifyStatus(1, null);
                    connection.connect();

                    notifyStatus(2, null);
                    connection.send(senddata);

                    notifyStatus(3, null);
                    Recv();
                } catch (ConnectException e) {
                    notifyErrorCode(e.getErrorCode(), e.getMessage());
                } finally {
                    try {
                        connection.disconnect();
                    } catch (ConnectException e) {
                        notifyErrorCode(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
        threadComm.start();
    }

    /**
     * The flag is checked after the status 4 callback, so a listener that calls continueRecv
     * inside OnStatus gets a second receive and a second status 4. Clearing the flag before
     * recursing stops the loop after that one extra read.
     */
    private void Recv() throws ConnectException {
        resp = connection.receive();
        notifyStatus(4, resp);
        if (ifContinueRecv) {
            ifContinueRecv = false;
            Recv();
        }
    }

    /**
     * Same sequence as the plain socket path, but on the SSL connection. That connection is kept
     * in its own field, and ForceStopThread picks between the two by ifSSL.
     */
    private void dataCommuSocketSSL(final byte senddata[]) {
        threadComm = new Thread(new Runnable() {
            public void run() {
                try {
                    notifyStatus(1, null);
                    SSLconnection.connect();

                    notifyStatus(2, null);
                    SSLconnection.send(senddata);

                    notifyStatus(3, null);
                    RecvSSL();
                } catch (ConnectException e) {
                    notifyErrorCode(e.getErrorCode(), e.getMessage());
                } finally {
                    try {
                        SSLconnection.disconnect();
                    } catch (ConnectException e) {
                        notifyErrorCode(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
        threadComm.start();
    }

    private void RecvSSL() throws ConnectException {
        resp = SSLconnection.receive();
        notifyStatus(4, resp);
        if (ifContinueRecv) {
            ifContinueRecv = false;
            RecvSSL();
        }
    }

    /**
     * The HTTP path passes the params and listener to HttpPostCommu, which does its own reporting.
     */
    private void dataCommuHttpPost() {
        threadComm = new Thread(new Runnable() {
            public void run() {
                httpPostCommu.dataCommu(commuparams, listener);
            }
        });
        threadComm.start();
    }

    /**
     * The notify methods and dataCommu lock the same instance, so a worker's callbacks wait while
     * a dataCommu call is still running.
     */
    private synchronized void notifyStatus(int status, byte[] databuffer) {
        if (listener != null) {
            listener.OnStatus(status, databuffer);
        }
    }

    private synchronized void notifyErrorCode(int errorcode, String errorMsg) {
        if (listener != null) {
            listener.OnError(errorcode, errorMsg);
        }
    }

    /**
     * Passing null clears the parameters, so the next dataCommu reads its settings from commu.xml
     * through the context.
     */
    public void setCommuParams(CommuParams commuparams) {
        this.commuparams = commuparams;
        if (this.commuparams != null) {
            String msg = "setCommuParams : type = " + this.commuparams.getType()
                    + " ip = " + this.commuparams.getIp()
                    + " port = " + this.commuparams.getPort()
                    + " timeout = " + this.commuparams.getTimeout();
            LogUtil.si(Commu.class, msg);
        }
    }

    public void setDataProcessListener(DataProcessListener listener) {
        this.processListener = listener;
    }

    public DataProcessListener getDataProcessListener() {
        return processListener;
    }

    public synchronized void dataCommu(Context context, byte senddata[], CommuListener _listener) {
        // Nothing can be reported without a listener, and without both params and context the
        // settings cannot be found, so these cases only log and return.
        if (_listener == null || (commuparams == null && context == null)) {
            LogUtil.se(getClass(), "未设置回调监听或者没有办法获取到通讯参数，无法继续");
            LogUtil.se(getClass(), "not set the callback listener or there is no way " +
                    "to get the communication parameters,can't continue.");
            return;
        } else {
            this.listener = _listener;
        }

        if (commuparams == null) {
            LogUtil.si(Commu.class, "参数为空，读取xml文件");
            LogUtil.si(Commu.class, "The parameter is empty, and program is reading the XML file.");
            try {
                String strType = new XMLmanager().getNodeString(context, CommuType.XMLFILE, CommuType.COMMUTYPE);
                commuType = new XMLmanager().getCommuType(strType);
                LogUtil.si(Commu.class, "commuType = " + commuType);

                // Any value greater than 0 in the ifSSL node turns SSL on.
                ifSSL = new XMLmanager().getNodeInt(context, CommuType.XMLFILE, CommuType.IFSSL) > 0;
                LogUtil.si(Commu.class, "ifSSL = " + ifSSL);
            } catch (Exception e) {
                // Error 10 is reported, and the switch below still runs with whatever commuType
                // holds.
                notifyErrorCode(10, e.getMessage());
            }
        } else {
            LogUtil.si(Commu.class, "参数不为空，直接使用");
            LogUtil.si(Commu.class, "the parameter not null");
            commuType = commuparams.getType();
            ifSSL = commuparams.getIfSSL();
            LogUtil.si(Commu.class, "commuType = " + commuType);
            LogUtil.si(Commu.class, "ifSSL = " + ifSSL);
        }

        switch (commuType) {
            case CommuType.SOCKET:
                if (!ifSSL) {
                    LogUtil.si(Commu.class, "socket通讯");
                    LogUtil.si(Commu.class, "The socket communication");

                    connection = new SocketConnection();


                    try {
                        notifyStatus(0, null);
                        connection.init(context, commuparams);
                    } catch (InitException e) {
                        notifyErrorCode(e.getErrorCode(), e.getMessage());
                    }
                    dataCommuSocket(senddata);
                } else {
                    LogUtil.si(Commu.class, "SSL socket通讯");
                    LogUtil.si(Commu.class, "SSL socket communication");

                    SSLconnection = new SSLSocketConnection();

                    try {
                        notifyStatus(0, null);
                        SSLconnection.init(context, commuparams);
                    } catch (InitException e) {
                        notifyErrorCode(e.getErrorCode(), e.getMessage());
                    }
                    dataCommuSocketSSL(senddata);
                }
                break;
            case CommuType.HTTP:
                httpPostCommu = new HttpPostCommu();
                if (commuparams == null || commuparams.getURL() == null ||
                        commuparams.getHttpParams() == null ||
                        commuparams.getHttpCommuParams() == null) {
                    notifyErrorCode(InitException.PARAMS_ERROR, "The URL or http parameter hasn't been set. ");
                }
                dataCommuHttpPost();

                break;
            default:
                notifyErrorCode(10, "Communication types are not supported.");
                break;
        }
    }

    /**
     * For socket transports, it disconnects the connection that ifSSL selects; for HTTP, it only
     * interrupts the thread. The thread reference is then dropped so a later stop does nothing
     * more.
     */
    public void ForceStopThread() {
        LogUtil.si(getClass(), "ForceStopThread");
        if (commuType == CommuType.SOCKET) {
            try {
                if (ifSSL) {
                    SSLconnection.disconnect();
                } else {
                    connection.disconnect();
                }
            } catch (ConnectException e) {
                e.printStackTrace();
            }
        }
        if (threadComm != null && threadComm.isAlive()) {
            threadComm.interrupt();
            threadComm = null;
        }
    }

    /**
     * Call this from the status 4 callback to read one more reply on the same open connection.
     */
    public void continueRecv() {
        ifContinueRecv = true;
    }
}
