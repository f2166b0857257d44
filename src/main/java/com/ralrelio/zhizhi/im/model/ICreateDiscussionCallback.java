/*
 * Reports the result of creating a discussion over Binder: success passes a ZZDiscussion, and
 * failure passes an error code with a message. Unlike a plain one-way argument, the discussion
 * travels both ways. After the receiver's onSuccess runs, the stub writes the discussion back into
 * the reply, and the proxy reads that copy into the caller's object. A receiver extends Stub, and
 * a sender gets a Proxy, or the local Stub, from asInterface.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICreateDiscussionCallback extends IInterface {

    abstract class Stub extends Binder implements ICreateDiscussionCallback {

        /**
         * Both ends must use the same token; enforceInterface throws when the token in the
         * incoming parcel differs.
         */
        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.ICreateDiscussionCallback";

        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICreateDiscussionCallback asInterface(IBinder obj) {
            ICreateDiscussionCallback result = null;
            if (obj == null) {
                result = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof ICreateDiscussionCallback) {
                    result = (ICreateDiscussionCallback) iin;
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
                    ZZDiscussion discussion = null;
                    // A leading int marks whether a discussion follows. A 0 means null and nothing
                    // more is read; a non-zero value means the object's fields come next.
                    if (data.readInt() != 0) {
                        discussion = ZZDiscussion.CREATOR.createFromParcel(data);
                    }
                    onSuccess(discussion);
                    reply.writeNoException();
                    // Writes back the object onSuccess received, so changes the receiver makes to
                    // it reach the caller. The 1 passed to writeToParcel is the return-value flag.
                    if (discussion != null) {
                        reply.writeInt(1);
                        discussion.writeToParcel(reply, 1);
                    } else {
                        // A null argument is answered with 0, so the proxy leaves the caller's
                        // value untouched.
                        reply.writeInt(0);
                    }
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
                    result = super.onTransact(code, data, reply, flags);
                }
                break;
            }
            return result;
        }

        private static class Proxy implements ICreateDiscussionCallback {

            /**
             * The remote binder that every call is sent through; asBinder hands it out unchanged.
             */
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
            public void onSuccess(ZZDiscussion discussion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same presence flag the stub reads: 1 followed by the fields, or 0
                    // alone for null.
                    if (discussion != null) {
                        _data.writeInt(1);
                        discussion.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                    // Overwrites the caller's discussion in place with the copy the stub returned.
                    // This stub sends 1 only when it received a non-null discussion, so a null
                    // argument never reaches readFromParcel here.
                    if (0 != _reply.readInt()) {
                        discussion.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels come from a pool and are returned in finally, whether transact
                    // succeeded or threw.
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

    void onSuccess(ZZDiscussion discussion) throws RemoteException;

    void onFailed(int errorCode, String errString) throws RemoteException;
}
