/*
 * Gives the FeatureModule and PinpadModule subclasses the shared GcSytaDex they call through.
 */
package app.emv;

import app.sytadex.core.GcSytaDex;

public abstract class BaseModule {

    public GcSytaDex gcSytaDex;

    public BaseModule(GcSytaDex gcSytaDex) {
        this.gcSytaDex = gcSytaDex;
    }
}
