/*
 * Defines a Binder IPC contract with a single call, GcSetExtendCtrlI, which sends a function id,
 * seven fixed-position parameters and an optional Bundle, and gets back a nullable Bundle. On the
 * caller's side, Proxy writes the arguments into a Parcel in a fixed order and sends them. On the
 * service side, Stub.onTransact reads them back in that same order, calls the implementation and
 * writes the result into the reply. asInterface decides whether a caller gets the local Stub
 * object or a Proxy. A default implementation stored in Proxy.sDefaultImpl takes over when the
 * remote side does not handle the transaction.
 */
package com.evsavex.administrator.generalprinter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 与支付APP的AIDL接口文件
 */
public interface IGcPayInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IGcPayInterface {
        /**
         * Both sides must use the same string. Proxy writes it as the interface token, onTransact
         * checks it with enforceInterface, and queryLocalInterface looks objects up by it.
         */
        private static final String DESCRIPTOR = "com.evsavex.administrator.generalprinter.IGcPayInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IGcPayInterface interface,
         * generating a proxy if needed.
         */
        public static IGcPayInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object with no parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGcPayInterface))) {
                return ((IGcPayInterface) iin);
            }
            return new IGcPayInterface.Stub.Proxy(obj);
        }

        /**
         * A non-null default can be installed only once, and a second install throws. Passing null
         * returns false and leaves the slot empty, so a later call can still install one.
         */
        public static boolean setDefaultImpl(IGcPayInterface impl) {
            // The default implementation may only be set once.
            if (IGcPayInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IGcPayInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGcPayInterface getDefaultImpl() {
            return IGcPayInterface.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the standard descriptor query that the Binder framework sends.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case IGcPayInterface.Stub.TRANSACTION_GcSetExtendCtrlI: {
                    // The reads must mirror Proxy's writes exactly: int, int, String, int, String,
                    // byte array, String array, then a flag int and an optional Bundle. Changing
                    // the order on one side only would misread every later field.
                    data.enforceInterface(descriptor);
                    int inFuncId = data.readInt();
                    int inParam0 = data.readInt();
                    String inParam1 = data.readString();
                    int inParam2 = data.readInt();
                    String inParam3 = data.readString();
                    byte[] inParam4 = data.createByteArray();
                    String[] inParam5 = data.createStringArray();
                    Bundle inExtend;
                    // A nullable Bundle is preceded by a flag int: 0 means null, and any other
                    // value means a Bundle follows.
                    if ((0 != data.readInt())) {
                        inExtend = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        inExtend = null;
                    }
                    Bundle result = this.GcSetExtendCtrlI(inFuncId, inParam0, inParam1, inParam2, inParam3, inParam4, inParam5, inExtend);
                    // The no-exception marker goes first because the caller runs readException
                    // before it reads the result flag.
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        // The result uses the same flag-then-Bundle layout as the argument,
                        // written with the return-value marker.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Any code other than this interface's transaction is passed to Binder's base
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IGcPayInterface {
            /**
             * One static slot shared by every Proxy; it is filled only through
             * Stub.setDefaultImpl.
             */
            public static IGcPayInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 扩展方法
             *
             * @param inFuncId 用于标识方法，输入参数
             * @param inParam0 参数0，输入参数
             * @param inParam1 参数1，输入参数
             * @param inParam2 参数2，输入参数
             * @param inParam3 参数3，输入参数
             * @param inParam4 参数4，输入参数
             * @param inParam5 参数5，输入参数
             * @param inExtend 扩展空间，暂时保留，输入参数
             * @return 返回Bundle数值
             * @throws RemoteException 异常信息
             */
            @Override
            public Bundle GcSetExtendCtrlI(int inFuncId, int inParam0, String inParam1, int inParam2, String inParam3, byte[] inParam4, String[] inParam5, Bundle inExtend) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block on every
                // exit path, including the early return through the default implementation.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    // The token must come first so the receiver's enforceInterface accepts the
                    // parcel.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(inFuncId);
                    data.writeInt(inParam0);
                    data.writeString(inParam1);
                    data.writeInt(inParam2);
                    data.writeString(inParam3);
                    data.writeByteArray(inParam4);
                    data.writeStringArray(inParam5);
                    if ((inExtend != null)) {
                        data.writeInt(1);
                        inExtend.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call. A false status means the remote
                    // did not handle the code, and then the installed default runs locally with
                    // the same arguments.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_GcSetExtendCtrlI, data, reply, 0);
                    if (!_status && IGcPayInterface.Stub.getDefaultImpl() != null) {
                        return IGcPayInterface.Stub.getDefaultImpl().GcSetExtendCtrlI(inFuncId, inParam0, inParam1, inParam2, inParam3, inParam4, inParam5, inExtend);
                    }
                    // Rethrows any exception the remote side reported before the result is read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * The first and only method code; Stub and Proxy must agree on this value.
         */
        public static final int TRANSACTION_GcSetExtendCtrlI = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * 扩展方法
     *
     * @param inFuncId 用于标识方法，输入参数
     * @param inParam0 参数0，输入参数
     * @param inParam1 参数1，输入参数
     * @param inParam2 参数2，输入参数
     * @param inParam3 参数3，输入参数
     * @param inParam4 参数4，输入参数
     * @param inParam5 参数5，输入参数
     * @param inExtend 扩展空间，暂时保留，输入参数
     * @return 返回Bundle数值
     * @throws RemoteException 异常
     */
    Bundle GcSetExtendCtrlI(int inFuncId, int inParam0, String inParam1, int inParam2, String inParam3, byte[] inParam4, String[] inParam5, Bundle inExtend) throws RemoteException;

    /**
     * A no-op implementation that returns a null Bundle and a null binder. It can be installed
     * through setDefaultImpl.
     */
    class Default implements IGcPayInterface {
        @Override
        public Bundle GcSetExtendCtrlI(int inFuncId, int inParam0, String inParam1, int inParam2, String inParam3, byte[] inParam4, String[] inParam5, Bundle inExtend) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
