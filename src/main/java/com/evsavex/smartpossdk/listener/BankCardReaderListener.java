/*
 * Carries the two card-search callbacks across processes in the Binder pattern. The app extends
 * Stub and passes it as a binder, and the service turns that binder into a BankCardReaderListener
 * with asInterface. Each call made on a Proxy is written into a Parcel, sent with transact, and
 * unpacked by the Stub's onTransact into the same method. Both sides must agree on the descriptor,
 * the transaction codes and the order of values in each Parcel.
 */
package com.evsavex.smartpossdk.listener;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a card search, called by the payment service through the binder that searchCard
 * hands over under "ibinder". Kept by hand in the AIDL form of IGcPayInterface.
 */
public interface BankCardReaderListener extends IInterface {

    abstract class Stub extends Binder implements BankCardReaderListener {
        private static final String DESCRIPTOR = "com.evsavex.smartpossdk.listener.BankCardReaderListener";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // Stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the Stub comes back as it is, so calls stay plain Java calls. A
         * binder from another process is wrapped in a Proxy, and null gives null.
         */
        public static BankCardReaderListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof BankCardReaderListener))) {
                return ((BankCardReaderListener) iin);
            }
            return new BankCardReaderListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFindCard: {
                    // Throws SecurityException when the Parcel's interface token is not this
                    // descriptor, before any value is read.
                    data.enforceInterface(DESCRIPTOR);
                    int cardType = data.readInt();
                    // 0 stands for a null Bundle, as in IGcPayInterface.
                    Bundle cardData = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onFindCard(cardType, cardData);
                    // Marks success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements BankCardReaderListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFindCard(int cardType, Bundle cardData) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(cardType);
                // The 1 or 0 flag written ahead of the Bundle is what onTransact tests before
                // creating one.
                if (cardData != null) {
                    data.writeInt(1);
                    cardData.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onFindCard, data);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                call(TRANSACTION_onError, data);
            }

            /**
             * Flag 0 makes a two-way call that blocks until the remote onTransact returns, and
             * readException rethrows an exception the other side reported. Both pooled Parcels are
             * recycled in any case, so callers must not use data afterwards.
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
         * Codes start at FIRST_CALL_TRANSACTION and must be the same numbers on both sides.
         */
        static final int TRANSACTION_onFindCard = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * A card was found.
     *
     * @param cardType the reader that found it, a PosConstants.ReadCardType value
     * @param cardData what was read from it
     */
    void onFindCard(int cardType, Bundle cardData) throws RemoteException;

    /**
     * The search failed or timed out.
     */
    void onError(int errorCode) throws RemoteException;
}
