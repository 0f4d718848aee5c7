/*
 * Carries the five PIN entry callbacks between processes in the Binder pattern. The app passes a
 * Stub as a binder, the service wraps it with asInterface, and each Proxy method packs its
 * arguments into a Parcel. The Stub's onTransact unpacks them in the same order before calling the
 * same-named method. onTransact filters codes by range first, then checks the token once, then
 * dispatches, so the five codes must stay contiguous.
 */
package com.evsavex.smartpossdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks of a PIN entry, called by the payment service through the binder that
 * registerListener hands over under "ibinder". Kept by hand in the AIDL form of IGcPayInterface.
 */
public interface PinpadListener extends IInterface {

    abstract class Stub extends Binder implements PinpadListener {
        private static final String DESCRIPTOR = "com.evsavex.smartpossdk.listener.PinpadListener";

        public Stub() {
            // Lets queryLocalInterface return this Stub itself when caller and listener share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local Stub is returned unchanged, so calls skip Parcels; a remote binder gets a Proxy,
         * and null stays null.
         */
        public static PinpadListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PinpadListener))) {
                return ((PinpadListener) iin);
            }
            return new PinpadListener.Stub.Proxy(obj);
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
            // The five codes run up from FIRST_CALL_TRANSACTION, which is 1, so codes 1 to 5 are
            // handled here. Code 6, or a system code, goes to Binder.
            if (code < TRANSACTION_onInput || code > TRANSACTION_onPinpadShow) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers all five callbacks, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onInput: {
                    // len is read before key, the order Proxy.onInput writes them.
                    int len = data.readInt();
                    int key = data.readInt();
                    this.onInput(len, key);
                    break;
                }
                case TRANSACTION_onError:
                    this.onError(data.readInt());
                    break;
                case TRANSACTION_onConfirm: {
                    // The byte array comes first, then the int flag, matching Proxy.onConfirm; any
                    // non-zero flag means isNonePin is true. A null array written by the Proxy
                    // arrives as null.
                    byte[] pin = data.createByteArray();
                    this.onConfirm(pin, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onCancel:
                    this.onCancel();
                    break;
                // Only onPinpadShow's code is left here once the range check has passed.
                default:
                    this.onPinpadShow(data.createByteArray());
                    break;
            }
            // Reached after every handled callback, so the Proxy's readException sees success.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements PinpadListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInput(int len, int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(len);
                data.writeInt(key);
                call(TRANSACTION_onInput, data);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                call(TRANSACTION_onError, data);
            }

            @Override
            public void onConfirm(byte[] data, boolean isNonePin) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                parcel.writeByteArray(data);
                // A boolean crosses as 1 or 0, and the Stub treats any non-zero value as true.
                parcel.writeInt(isNonePin ? 1 : 0);
                call(TRANSACTION_onConfirm, parcel);
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_onCancel, data);
            }

            @Override
            public void onPinpadShow(byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(DESCRIPTOR);
                parcel.writeByteArray(data);
                call(TRANSACTION_onPinpadShow, parcel);
            }

            /**
             * A blocking two-way call; both pooled Parcels are recycled whatever happens.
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
         * onInput must stay lowest and onPinpadShow highest, or the range check in onTransact
         * drops codes.
         */
        static final int TRANSACTION_onInput = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConfirm = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onPinpadShow = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * A key was pressed; len is the number of digits entered so far.
     */
    void onInput(int len, int key) throws RemoteException;

    /**
     * 0x1: bad parameter, 0xFED3: no such key, 0xFFFF: timeout.
     */
    void onError(int errorCode) throws RemoteException;

    /**
     * The PIN block, or isNonePin true when confirmed with no digits.
     */
    void onConfirm(byte[] data, boolean isNonePin) throws RemoteException;

    void onCancel() throws RemoteException;

    /**
     * The pad's digit order, one ASCII digit a key, for the screen to lay its keys out by.
     */
    void onPinpadShow(byte[] data) throws RemoteException;
}
