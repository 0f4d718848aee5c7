/*
 * Carries the EMV kernel's five transaction callbacks between processes in the Binder pattern. The
 * app passes a Stub, the service wraps it with asInterface, and each Proxy method marshals its
 * arguments into a Parcel. onTransact unmarshals them and hands them to the same-named method.
 * Bundles travel behind a 1 or 0 presence flag, written by writeBundle and read by readBundle, and
 * the three single-Bundle callbacks share one Parcel builder. The range check, the token check and
 * the switch in onTransact rely on the five codes being contiguous with onFinish last.
 */
package com.evsavex.smartpossdk.listener;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Requests of the EMV kernel during startTransaction, called by the payment service through the
 * binder that startCoreProcess hands over under "ibinder". Each request is answered through the
 * GcSytaDexUtils responder named beside it; the Bundle keys are those of PosConstants.EMV. Kept by
 * hand in the AIDL form of IGcPayInterface.
 */
public interface PosEmvCoreListener extends IInterface {

    abstract class Stub extends Binder implements PosEmvCoreListener {
        private static final String DESCRIPTOR = "com.evsavex.smartpossdk.listener.PosEmvCoreListener";

        public Stub() {
            // Registers this object under the descriptor, so a same-process queryLocalInterface
            // finds it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when there is one, so the kernel's calls stay direct.
         * Otherwise it returns a Proxy over the binder, and null for null.
         */
        public static PosEmvCoreListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PosEmvCoreListener))) {
                return ((PosEmvCoreListener) iin);
            }
            return new PosEmvCoreListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Worked range: with FIRST_CALL_TRANSACTION at 1, the handled codes are 1 to 5. Any
            // other code, apart from INTERFACE_TRANSACTION above, goes to Binder.
            if (code < TRANSACTION_onSelectApplication || code > TRANSACTION_onFinish) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked once for all five codes, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onSelectApplication:
                    // createStringArray gives null when the Proxy wrote a null array.
                    this.onSelectApplication(data.createStringArray());
                    break;
                case TRANSACTION_onConfirmCardInfo:
                    this.onConfirmCardInfo(readBundle(data));
                    break;
                case TRANSACTION_onRequestPin:
                    this.onRequestPin(readBundle(data));
                    break;
                case TRANSACTION_onRequestOnline:
                    this.onRequestOnline(readBundle(data));
                    break;
                // Only onFinish's code can reach here after the range check. result is read before
                // the Bundle, the order Proxy.onFinish writes them.
                default: {
                    int result = data.readInt();
                    this.onFinish(result, readBundle(data));
                    break;
                }
            }
            // Written after each handled callback so the Proxy's readException returns normally.
            reply.writeNoException();
            return true;
        }

        /**
         * 0 stands for a null Bundle, as in IGcPayInterface.
         */
        private static Bundle readBundle(Parcel data) {
            return (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        public static class Proxy implements PosEmvCoreListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSelectApplication(String[] appNames) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStringArray(appNames);
                call(TRANSACTION_onSelectApplication, data);
            }

            @Override
            public void onConfirmCardInfo(Bundle cardInfo) throws RemoteException {
                call(TRANSACTION_onConfirmCardInfo, bundleData(cardInfo));
            }

            @Override
            public void onRequestPin(Bundle pinInfo) throws RemoteException {
                call(TRANSACTION_onRequestPin, bundleData(pinInfo));
            }

            @Override
            public void onRequestOnline(Bundle onlineData) throws RemoteException {
                call(TRANSACTION_onRequestOnline, bundleData(onlineData));
            }

            @Override
            public void onFinish(int result, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(result);
                writeBundle(data, resultData);
                call(TRANSACTION_onFinish, data);
            }

            /**
             * Builds the token plus flagged Bundle, the whole payload of onConfirmCardInfo,
             * onRequestPin and onRequestOnline. The Parcel is handed to call, which recycles it.
             */
            private Parcel bundleData(Bundle bundle) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeBundle(data, bundle);
                return data;
            }

            private void writeBundle(Parcel data, Bundle bundle) {
                // The flag lets readBundle tell a null Bundle from an empty one.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Makes a blocking two-way call (flag 0) that returns once the other side's onTransact
             * has run. It rethrows any exception that side reported and recycles both Parcels.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * These numbers must match on both sides, and a code added outside the range that
         * onTransact checks is never dispatched.
         */
        static final int TRANSACTION_onSelectApplication = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onConfirmCardInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onRequestPin = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRequestOnline = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * The card holds several applications; answered by onSetSelectResponse with an index.
     */
    void onSelectApplication(String[] appNames) throws RemoteException;

    /**
     * Keys of EmvCardInfoConstraints; answered by onSetCardInfoResponse.
     */
    void onConfirmCardInfo(Bundle cardInfo) throws RemoteException;

    /**
     * Keys of EmvPinConstraints; answered by onSetPinResponse.
     */
    void onRequestPin(Bundle pinInfo) throws RemoteException;

    /**
     * Keys of EmvOnlineConstraints; answered by onSetOnlineResponse with the host's reply.
     */
    void onRequestOnline(Bundle onlineData) throws RemoteException;

    /**
     * The transaction ended.
     *
     * @param result     a PosEmvErrorCode value
     * @param resultData keys of EmvResultConstraints
     */
    void onFinish(int result, Bundle resultData) throws RemoteException;
}
