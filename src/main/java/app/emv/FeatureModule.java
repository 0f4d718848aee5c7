package app.emv;

import android.os.RemoteException;

import app.sytadex.codes.CtrlCodes;
import app.sytadex.core.GcSytaDex;

public class FeatureModule extends BaseModule {

    public FeatureModule(GcSytaDex gcSytaDex) {
        super(gcSytaDex);
    }

    /**
     * Sends CODE_401 with 0, and powerOff sends 1. Nothing is returned, and failures are
     * only printed, including a call made before the service connects.
     */
    public void powerOn() {
        try {
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_401, 0, null, 0, null, null, null, null);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void powerOff() {
        try {
            gcSytaDex.getPayInterface().GcSetExtendCtrlI(
                    CtrlCodes.CODE_401, 1, null, 0, null, null, null, null);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
