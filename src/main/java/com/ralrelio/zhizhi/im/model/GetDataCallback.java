/*
 * Defines a two-method Binder callback and writes its marshalling by hand: success carries one
 * JSON string, and failure carries an error code and a message. A receiver subclasses Stub, whose
 * onTransact unpacks each call and runs the matching method. A sender wraps the received IBinder
 * with asInterface, which returns the Stub itself when it lives in the same process and otherwise
 * a Proxy that packs the arguments into a Parcel and makes a blocking transact. Both sides must
 * agree on the descriptor, the transaction codes and the order of the written fields.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GetDataCallback extends IInterface {

    abstract class Stub extends Binder implements GetDataCallback {

        /**
         * The proxy writes this interface token first and the stub checks it with
         * enforceInterface; a mismatch makes the stub reject the call.
         */
        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.GetDataCallback";

        /**
         * Codes start at FIRST_CALL_TRANSACTION so they cannot clash with the system codes Binder
         * handles itself; proxy and stub must use the same numbers.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static GetDataCallback asInterface(IBinder obj) {
            GetDataCallback result = null;
            if (obj == null) {
                result = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local object registered under this descriptor is returned directly, so
                // in-process calls skip marshalling.
                if (iin != null && iin instanceof GetDataCallback) {
                    result = (GetDataCallback) iin;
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
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onSuccess(_arg0);
                    reply.writeNoException();
                    result = true;
                }
                break;
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onFailed(_arg0, _arg1);
                    reply.writeNoException();
                }
                result = true;
                break;
                default: {
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    result = super.onTransact(code, data, reply, flags);
                }
                break;
            }
            return result;
        }

        private static class Proxy implements GetDataCallback {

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
            public void onSuccess(String jsonString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonString);
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows any exception the stub wrote into the reply. The finally block
                    // recycles both pooled parcels even then, so they must not be used afterwards.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int errorCode, String errString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(errString);
                    mRemote.transact(TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onSuccess(String jsonString) throws RemoteException;

    void onFailed(int errorCode, String errString) throws RemoteException;
}
