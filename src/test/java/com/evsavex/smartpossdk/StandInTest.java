package com.evsavex.smartpossdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evsavex.administrator.generalprinter.PaymentServiceStandIn;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each test starts from a new GcSytaDexUtils (its instance is otherwise kept for the process) and
 * the payment service's stand-in registered for the test's Application.
 */
public abstract class StandInTest {
    protected Application app;
    protected PaymentServiceStandIn service;
    protected GcSytaDexUtils utils;

    @Before
    public void newFacade() throws Exception {
        Field instance = GcSytaDexUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        utils = GcSytaDexUtils.getInstance();
    }

    /** Installs the stand-in, then binds as an app does and lets the connection arrive. */
    protected void connect() {
        service = PaymentServiceStandIn.install(app);
        utils.init(app, () -> { });
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
