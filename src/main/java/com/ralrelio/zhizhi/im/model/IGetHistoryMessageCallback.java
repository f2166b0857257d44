/*
 * Returns a page of history messages across Binder: success delivers a list of ZZMessage and a
 * flag saying whether more remain, and failure delivers an error code and a message. Stub decodes
 * calls for the implementing object and Proxy encodes them for a remote one, with asInterface
 * choosing between the two. The message list goes both ways: after the receiver's onSuccess runs,
 * the stub sends the list back and the proxy copies it into the caller's list.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGetHistoryMessageCallback extends IInterface {

    abstract class Stub extends Binder implements IGetHistoryMessageCallback {

        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.IGetHistoryMessageCallback";

        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGetHistoryMessageCallback asInterface(IBinder obj) {
            IGetHistoryMessageCallback result = null;
            if (obj == null) {
                result = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IGetHistoryMessageCallback) {
                    result = (IGetHistoryMessageCallback) iin;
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
                    // Builds a fresh ArrayList from the count and entries the proxy wrote; a count
                    // of -1, which is written for a null list, gives null.
                    List<ZZMessage> _arg0 = data.createTypedArrayList(ZZMessage.CREATOR);
                    // hasMore arrives as an int after the list; any non-zero value means true.
                    boolean _arg1 = data.readInt() != 0;
                    onSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    // Sends the list back after onSuccess, so any additions, removals or edits the
                    // receiver made return to the caller.
                    reply.writeTypedList(_arg0);
                }
                result = true;
                break;
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Failure arguments are read in the order they were written: the code, then
                    // the message.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onFailed(_arg0, _arg1);
                    reply.writeNoException();
                }
                result = true;
                break;
                default: {
                    // Other codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    result = super.onTransact(code, data, reply, flags);
                }
                break;
            }
            return result;
        }

        private static class Proxy implements IGetHistoryMessageCallback {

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
            public void onSuccess(List<ZZMessage> msgs, boolean hasMore) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the entry count and then each message; this order, list before flag,
                    // must match the stub's reads.
                    _data.writeTypedList(msgs);
                    _data.writeInt(hasMore ? 1 : 0);
                    // Blocks until the stub has run onSuccess and written its reply.
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                    // Replaces the contents of the caller's list with the returned entries.
                    // Existing slots are overwritten, extra entries are appended and surplus ones
                    // removed, so a list of 5 answered with 3 ends up holding 3.
                    _reply.readTypedList(msgs, ZZMessage.CREATOR);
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

    void onSuccess(List<ZZMessage> msgs, boolean hasMore) throws RemoteException;

    void onFailed(int errorCode, String errString) throws RemoteException;
}
