/*
 * Delivers a sync key and its notify information from one process to another through a one-method
 * Binder interface. Stub unpacks the two strings and calls onReceiveSyncKey on the implementing
 * object. Proxy, which asInterface returns for a binder from another process, packs the strings
 * and waits for the reply. Only one transaction code is defined, so any other code falls through
 * to Binder.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReceiveSyncKeyCallback extends IInterface {

    abstract class Stub extends Binder implements IReceiveSyncKeyCallback {

        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.IReceiveSyncKeyCallback";

        /**
         * The only call code; proxy and stub must agree on it.
         */
        static final int TRANSACTION_onReceiveSyncKey = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveSyncKeyCallback asInterface(IBinder obj) {
            IReceiveSyncKeyCallback result = null;
            if (obj == null) {
                result = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A same-process binder yields the implementing Stub itself, so calls run directly
                // without parcels.
                if (iin != null && iin instanceof IReceiveSyncKeyCallback) {
                    result = (IReceiveSyncKeyCallback) iin;
                } else {
                    result = new Proxy(obj);
                }
            }
            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                }
                result = true;
                break;
                case TRANSACTION_onReceiveSyncKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the proxy's write order: the sync key first, then the notify info.
                    // Swapping them would mix up the two strings without raising any error.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onReceiveSyncKey(_arg0, _arg1);
                    // Marks the reply as free of errors, which the proxy's readException checks.
                    reply.writeNoException();
                }
                result = true;
                break;
                default: {
                    result = super.onTransact(code, data, reply, flags);
                }
                break;
            }
            return result;
        }

        private static class Proxy implements IReceiveSyncKeyCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReceiveSyncKey(String synckey, String notifyInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(synckey);
                    _data.writeString(notifyInfo);
                    // A zero flag makes this a synchronous call, so it waits for the stub to
                    // finish before returning.
                    mRemote.transact(TRANSACTION_onReceiveSyncKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool here, even if transact or readException
                    // threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onReceiveSyncKey(String synckey, String notifyInfo) throws RemoteException;
}
