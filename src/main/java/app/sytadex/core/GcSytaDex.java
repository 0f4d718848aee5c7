/*
 * Binds to a payment service in another package and keeps the binder interface that each module
 * call goes through. bind resolves and binds the service; PayServiceConnection then fills
 * payInterface and sets connected, clearing both on disconnect or binding death. unbind also drops
 * the registration. Modules read the interface through getPayInterface, which stays null until
 * onServiceConnected runs, so calls made earlier fail with NullPointerException. The
 * ConnectCallback is told on each connection, at once or after 500 ms depending on sdkInner.
 */
package app.sytadex.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.evsavex.administrator.generalprinter.IGcPayInterface;
import com.evsavex.smartpossdk.ConnectCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GcSytaDex {

    private final String logTag = GcSytaDex.class.getSimpleName();

    private ConnectCallback callback;
    private IGcPayInterface payInterface;
    /**
     * Chooses, in onServiceConnected, between calling the callback directly and delaying it on a
     * Timer.
     */
    private boolean sdkInner = true;
    private boolean bound = false;
    private boolean connected = false;

    private final ServiceConnection serviceConnection;

    public GcSytaDex() {
        this.serviceConnection = new PayServiceConnection(this);
    }

    /**
     * Returns the bound flag rather than a local result. When no service resolves, it reports
     * whatever the flag already held, which is false on a first call. True means only that binding
     * started, not that payInterface is set.
     */
    public boolean bind(Context context, boolean sdkInner, ConnectCallback callback) {
        this.callback = callback;
        this.sdkInner = sdkInner;

        Intent intent = new Intent("com.evsavex.administrator.generalprinter.PaymentService");
        intent.setPackage("com.evsavex.administrator.generalprinter");

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            Log.e(logTag, "bind PayService failed: service not found");
        } else {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return bound;
    }

    /**
     * True only between onServiceConnected and a later disconnect, binding death or unbind.
     */
    public boolean isReady() {
        return connected && payInterface != null;
    }

    public void unbind(Context context) {
        try {
            // A disconnected or dead binding stays registered until it is unbound here.
            if (context != null && bound) {
                context.unbindService(serviceConnection);
                bound = false;
                connected = false;
                payInterface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IGcPayInterface getPayInterface() {
        return payInterface;
    }

    private class PayServiceConnection implements ServiceConnection {
        private final GcSytaDex gcSytaDex;

        PayServiceConnection(GcSytaDex gcSytaDex) {
            this.gcSytaDex = gcSytaDex;
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.e(logTag, "onServiceConnected");
            payInterface = IGcPayInterface.Stub.asInterface(binder);
            connected = true;
            if (callback != null) {
                if (sdkInner) {
                    callback.onConnectPaySDK();
                } else {
                    // The delayed path runs onConnectPaySDK on the Timer's own thread about 500 ms
                    // later, not on the thread that received the connection.
                    Timer timer = new Timer();
                    timer.schedule(new DelayedConnectTask(this, timer), 500L);
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.e(logTag, "onServiceDisconnected");
            payInterface = null;
            connected = false;
        }

        public void onBindingDied(ComponentName name) {
            Log.e(logTag, "onBindingDied");
            payInterface = null;
            connected = false;
        }

        private class DelayedConnectTask extends TimerTask {
            private final PayServiceConnection connection;
            private final Timer timer;

            DelayedConnectTask(PayServiceConnection connection, Timer timer) {
                this.connection = connection;
                this.timer = timer;
            }

            @Override
            public void run() {
                callback.onConnectPaySDK();
                // Cancelling after the single run ends the Timer's non-daemon thread, which would
                // otherwise stay alive.
                timer.cancel();
            }
        }
    }

}
