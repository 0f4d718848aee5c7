/*
 * Drives GcSytaDexUtils.dataCommu end to end against servers on the loopback address: plain and
 * length-framed sockets, TLS with and without a named certificate, HTTP POST, and settings read
 * from commu.xml. Each exchange hands the shared listener to dataCommu. The listener records every
 * status, reply and error code and releases a one-shot latch on the final reply or the first
 * error, and the test thread waits on that latch. Socket servers answer once on their own thread
 * through serve and are closed after each test.
 */
package com.evsavex.smartpossdk.commu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.evsavex.smartpossdk.GcSytaDexUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host communication as an app drives it through GcSytaDexUtils, against servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CommuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * getInstance hands back a shared object, so every exchange sets params and the data-process
     * listener again instead of relying on what an earlier test left there.
     */
    private final GcSytaDexUtils utils = GcSytaDexUtils.getInstance();
    private final InetAddress lo = InetAddress.getLoopbackAddress();
    /**
     * These lists are appended from the callbacks and read by the test thread once the latch
     * opens, so they are lists that allow concurrent appends.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    /**
     * The count is one, so the first reply without a pending continueRecv, or the first error,
     * releases the waiting test; a later countDown does nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    /**
     * Holds the bytes the socket server or HTTP handler read; it is volatile because a server
     * thread writes it and the test thread reads it.
     */
    private volatile byte[] received;
    /**
     * A test sets this when it expects a second reply; the listener clears it before calling
     * continueRecv, so the second status 4 releases the latch.
     */
    private volatile boolean again;

    private final CommuListener listener = new CommuListener() {
        public void OnStatus(int status, byte[] data) {
            statuses.add(status);
            // Status 4 is the one that carries reply data; other statuses are only recorded so
            // tests can check their order.
            if (status == 4) {
                replies.add(new String(data));
                if (again) {
                    again = false;
                    utils.continueRecv();
                } else {
                    done.countDown();
                }
            }
        }

        public void OnError(int code, String error) {
            errors.add(code);
            done.countDown();
        }
    };

    /** A 2-byte big-endian length before each message. */
    private final DataProcessListener framing = new DataProcessListener() {
        // Drops the 2-byte length head, so only the message body reaches the listener as the
        // reply.
        public byte[] doPreRecvData(byte[] data) {
            return Arrays.copyOfRange(data, 2, data.length);
        }

        public byte[] DoSendLength(byte[] data) {
            return frame(new String(data));
        }

        public int getRecvDataLength() {
            return 2;
        }

        // Reads the head as big-endian unsigned: {0x00, 0x05} gives 5 and {0x01, 0x02} gives 258;
        // the masks keep a byte above 0x7F from turning negative.
        public int getRecvDataRealLength(byte[] head) {
            return (head[0] & 0xff) << 8 | (head[1] & 0xff);
        }
    };

    @After
    public void tearDown() throws IOException {
        // Closing the sockets also ends any serve thread still blocked in accept or read.
        for (ServerSocket s : servers)
            s.close();
    }

    /**
     * Only the low byte of the length is written and f[0] stays zero, so this helper fits messages
     * of up to 255 bytes: "ping" becomes 00 04 followed by its four bytes.
     */
    private static byte[] frame(String s) {
        byte[] b = s.getBytes();
        byte[] f = new byte[b.length + 2];
        f[1] = (byte) b.length;
        System.arraycopy(b, 0, f, 2, b.length);
        return f;
    }

    /** Accepts one client, reads requestLen bytes, writes out, then waits for the client to close. */
    private int serve(final ServerSocket server, final int requestLen, final byte[] out) {
        servers.add(server);
        new Thread(new Runnable() {
            public void run() {
                try (Socket s = server.accept()) {
                    byte[] in = new byte[requestLen];
                    // readFully waits for exactly requestLen bytes, so requestLen must match what
                    // the client sends, or the thread waits until the socket is closed.
                    new DataInputStream(s.getInputStream()).readFully(in);
                    received = in;
                    s.getOutputStream().write(out);
                    // This blocks until the client closes, so the server does not close its end
                    // before the client has read the reply.
                    s.getInputStream().read();
                } catch (IOException e) {
                    // the client went away, or did not trust the certificate
                }
            }
        }).start();
        // With port 0 the system picks a free port, and this is how the test learns which one.
        return server.getLocalPort();
    }

    private CommuParams params(int port) {
        CommuParams p = new CommuParams();
        p.setIp("127.0.0.1");
        p.setPort(port);
        p.setTimeout(5);
        return p;
    }

    private void exchange(CommuParams p, DataProcessListener dpl, String data) throws Exception {
        utils.setCommuParams(p);
        utils.setDataProcessListener(dpl);
        // Null data stays null; the HTTP tests use this, since their request is built from the
        // params.
        utils.dataCommu(ctx, data == null ? null : data.getBytes(), listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void socketExchangeReportsEachStepAndTheReply() throws Exception {
        // The server reads 4 bytes, the raw "ping": with no DataProcessListener nothing is added
        // around the message.
        int port = serve(new ServerSocket(0, 1, lo), 4, "pong".getBytes());
        exchange(params(port), null, "ping");
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), statuses);
        assertEquals("ping", new String(received));
        assertEquals(Arrays.asList("pong"), replies);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noParamsUsesCommuXml() throws Exception {
        // No params are given, so dataCommu falls back to commu.xml; this fixed port must be the
        // one that file names.
        serve(new ServerSocket(28583, 1, lo), 4, "pong".getBytes());
        exchange(null, null, "ping");
        assertEquals(Arrays.asList("pong"), replies);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void framedExchangeAndContinueRecvReadOneMoreReply() throws Exception {
        // Both frames are written at once; the first reply is cut out by its length head, and the
        // rest stays on the connection for continueRecv.
        byte[] one = frame("first"), two = frame("second"), both = new byte[one.length + two.length];
        System.arraycopy(one, 0, both, 0, one.length);
        System.arraycopy(two, 0, both, one.length, two.length);
        // The server reads 6 bytes: the 2-byte head that framing adds, plus "ping".
        int port = serve(new ServerSocket(0, 1, lo), 6, both);
        again = true;
        exchange(params(port), framing, "ping");
        assertArrayEquals(frame("ping"), received);
        assertEquals(Arrays.asList("first", "second"), replies);
        // Status 4 appears twice, once per reply; the second comes from continueRecv without a new
        // connect.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 4), statuses);
    }

    @Test
    public void refusedConnectionIsReportedWithTheConnectCode() throws Exception {
        // Binding and then closing at once gives a port nothing listens on, so the connect is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, lo);
        closed.close();
        exchange(params(closed.getLocalPort()), null, "ping");
        assertEquals(Arrays.asList(ConnectException.CONNECT_ERROR), errors);
        // Only statuses 0 and 1 come before the error, so no later step ran.
        assertEquals(Arrays.asList(0, 1), statuses);
    }

    @Test
    public void sslTrustsTheNamedCertificateOnly() throws Exception {
        File p12 = new File(tmp.getRoot(), "host.p12"), pem = new File(tmp.getRoot(), "host.pem");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        String store = "-keystore " + p12 + " -storepass secret -alias host";
        assertEquals(0, Runtime.getRuntime().exec((keytool + " -genkeypair -keyalg RSA -dname CN=127.0.0.1"
                + " -ext SAN=ip:127.0.0.1 -storetype PKCS12 -keypass secret " + store).split(" ")).waitFor());
        assertEquals(0, Runtime.getRuntime().exec((keytool + " -exportcert -rfc -file " + pem + " "
                + store).split(" ")).waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext sc = SSLContext.getInstance("TLS");
        // The server side needs only key managers; the null trust managers and random source fall
        // back to defaults.
        sc.init(kmf.getKeyManagers(), null, null);

        int port = serve(sc.getServerSocketFactory().createServerSocket(0, 1, lo), 4, "pong".getBytes());
        CommuParams p = params(port);
        p.setIfSSL(true);
        // cer points at the exported PEM, and with it the handshake succeeds against this
        // self-signed server.
        p.setCer(pem.getPath());
        exchange(p, null, "ping");
        assertEquals("ping", new String(received));
        assertEquals(Arrays.asList("pong"), replies);

        // Without cer the platform's trust is used, which does not know this certificate.
        port = serve(sc.getServerSocketFactory().createServerSocket(0, 1, lo), 4, new byte[0]);
        p = params(port);
        p.setIfSSL(true);
        errors.clear();
        // A fresh latch and listener are needed, because done was already released by the first
        // exchange.
        final CountDownLatch failed = new CountDownLatch(1);
        utils.setCommuParams(p);
        utils.dataCommu(ctx, "ping".getBytes(), new CommuListener() {
            public void OnStatus(int status, byte[] data) {
            }

            public void OnError(int code, String error) {
                errors.add(code);
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(ConnectException.CONNECT_ERROR), errors);
    }

    /** Posts p's fields to a server on 127.0.0.1 that answers with status and body. */
    private void post(CommuParams p, int status, String body) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/pay", ex -> {
            received = ex.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer there is no body; otherwise the length is the body's
            // character count, which equals its byte count for these ASCII bodies.
            ex.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        http.start();
        try {
            p.setType(CommuType.HTTP);
            p.setURL("http://127.0.0.1:" + http.getAddress().getPort() + "/pay");
            exchange(p, null, null);
        } finally {
            // The server is stopped even when the wait fails, so none outlives the test.
            http.stop(0);
        }
    }

    @Test
    public void httpPostSendsTheFieldsSortedByKey() throws Exception {
        CommuParams p = new CommuParams();
        p.addHttpParams("mch", "7");
        p.addHttpParams("amount", "100");
        p.addHttpParams("body", "tea");
        // Fields are added out of order and sortParams runs before initHttpParams; the posted body
        // arrives ordered by key.
        p.sortParams();
        p.initHttpParams();
        post(p, 200, "ok");
        assertEquals("amount=100&body=tea&mch=7", new String(received));
        assertEquals(Arrays.asList("ok"), replies);
    }

    @Test
    public void httpErrorStatusIsReportedToOnError() throws Exception {
        post(new CommuParams(), 500, "");
        // A 500 reply reaches OnError with code -1 and never produces a status 4.
        assertEquals(Arrays.asList(-1), errors);
        assertTrue(replies.isEmpty());
    }

    @Test
    public void httpFromCommuXmlWithoutParamsReportsTheMissingUrl() throws Exception {
        File apk = tmp.newFile("http.apk");
        // A zip holding assets/commu.xml is enough for AssetManager to serve it as an asset; this
        // file names http but gives no URL.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/commu.xml"));
            z.write("<commu><type>http</type><ifSSL>0</ifSSL></commu>".getBytes());
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Null params make dataCommu read commu.xml.
        utils.setCommuParams(null);
        // Only getAssets is overridden, so commu.xml comes from the zip and everything else from
        // the application.
        utils.dataCommu(new ContextWrapper(ctx) {
            public AssetManager getAssets() {
                return assets;
            }
        }, null, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(InitException.PARAMS_ERROR, (int) errors.get(0));
    }

    @Test
    public void initReportsBadSettingsAsParamsError() {
        // 70000 is above 65535, the largest TCP port.
        CommuParams p = params(70000);
        assertEquals(InitException.PARAMS_ERROR, initCode(new SocketConnection(), p));
        p = params(8888);
        // The certificate path names a file that was never created.
        p.setCer(new File(tmp.getRoot(), "none.pem").getPath());
        assertEquals(InitException.PARAMS_ERROR, initCode(new SSLSocketConnection(), p));
    }

    /**
     * Returns -1 when init accepts the settings, else the InitException code; SSLSocketConnection
     * is passed here as a SocketConnection subclass.
     */
    private int initCode(SocketConnection c, CommuParams p) {
        try {
            c.init(ctx, p);
            return -1;
        } catch (InitException e) {
            return e.getErrorCode();
        }
    }
}
