package com.evsavex.smartpossdk.commu;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SocketConnection over TLS. It trusts only the certificate (PEM or DER file) whose path cer
 * names, or the platform's default trust when no cer is set (a null cer, or no cer node in
 * commu.xml). The handshake is done in connect.
 */
public class SSLSocketConnection extends SocketConnection implements SSLConnection {

    @Override
    public void init(Context context, CommuParams _params) throws InitException {
        super.init(context, _params);
        String cer = null;
        if (_params != null) {
            cer = _params.getCer();
        } else {
            try {
                cer = new XMLmanager().getNodeString(context, CommuType.XMLFILE, CommuType.CER);
            } catch (InitException e) {
                // no cer node: default trust
            }
        }
        if (cer == null) {
            factory = SSLSocketFactory.getDefault();
            return;
        }
        try {
            InputStream is = new FileInputStream(cer);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cer", CertificateFactory.getInstance("X.509").generateCertificate(is));
            is.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new InitException(InitException.PARAMS_ERROR, "The certificate cannot be read: " + e.getMessage());
        }
    }

    @Override
    public void connect() throws ConnectException {
        super.connect();
        try {
            ((SSLSocket) socket).startHandshake();
        } catch (Exception e) {
            throw new ConnectException(ConnectException.CONNECT_ERROR, "handshake failed: " + e.getMessage());
        }
    }
}
