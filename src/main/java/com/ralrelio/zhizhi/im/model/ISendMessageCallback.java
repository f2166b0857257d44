/*
 * Reports the outcome of sending a ZZMessage across process boundaries: either success, or an
 * error with an integer type and a text. The receiving process subclasses Stub and implements both
 * methods. The sending side turns the IBinder it holds into an ISendMessageCallback with
 * asInterface, which gives the local object in the same process and a Proxy otherwise. Proxy
 * writes each call into a Parcel under a transaction code. Stub.onTransact reads the same fields
 * in the same order, calls the implementation, then writes the message back so the Proxy can
 * refresh the caller's copy.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISendMessageCallback extends IInterface
{
    /**
     * Through a Proxy this call blocks until the receiver returns, and the message passed in may
     * then be overwritten with the state the receiver wrote back.
     */
    void onSuccess(ZZMessage message) throws RemoteException;
    
    /**
     * Carries the failed message with an error type and a text, both passed unchanged; the message
     * is written back the same way as in onSuccess.
     */
    void onError(ZZMessage message, int errorType, String errorMsg) throws RemoteException;
    
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ISendMessageCallback
    {
        /**
         * Interface token the Proxy writes before every call and onTransact checks with
         * enforceInterface; both sides must use the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.ISendMessageCallback";
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it when the caller and the callback live in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an com.ralrelio.zhizhi.im.model.ISendMessageCallback interface,
         * generating a proxy if needed.
         */
        public static ISendMessageCallback asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder belongs to this process, so calls go straight to
            // the object with no parceling; otherwise each call is marshalled through a new Proxy.
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && ((iin instanceof ISendMessageCallback)))) {
                return ((ISendMessageCallback)iin);
            }
            return new Stub.Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Dispatches on the code the Proxy sent; codes not handled here go to Binder's own
            // handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query without checking any token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess:
                {
                    // Throws SecurityException if the caller wrote a different interface token, so
                    // a mismatched client is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a message follows: 0 means null, and any other
                    // value means a ZZMessage is parceled next, matching the 1 or 0 the Proxy
                    // writes.
                    ZZMessage _arg0 = (data.readInt() != 0) ? (ZZMessage.CREATOR.createFromParcel(data)) : (null);
                    this.onSuccess(_arg0);
                    // The no-exception marker goes first because the Proxy calls readException
                    // before it reads the flag and the message.
                    reply.writeNoException();
                    if (null != _arg0) {
                        reply.writeInt(1);
                        // Sends the possibly changed message back so the caller's object can be
                        // updated in place; the 1 or 0 flag again covers the null case.
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onError:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ZZMessage _arg0 = (data.readInt() != 0) ? (ZZMessage.CREATOR.createFromParcel(data)) : (null);
                    // Arguments are read in the order Proxy.onError writes them: message flag and
                    // body, then error type, then text.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if (null != _arg0) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Call codes shared by Stub and Proxy; renumbering or reordering them on one side only
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        
        /**
         * Proxy implementation of com.ralrelio.zhizhi.im.model.ISendMessageCallback.
         */
        private static class Proxy implements ISendMessageCallback
        {
            /**
             * Binder of the remote implementation; every proxied call goes through it.
             */
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            @Override
            public void onSuccess(ZZMessage message) throws RemoteException
            {
                // Parcels come from a pool and are returned by recycle in the finally block, so
                // they are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != message) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException,
                    // before any payload is read.
                    reply.readException();
                    // The Stub writes a non-zero flag only for a non-null message, so message is
                    // non-null here; its fields are replaced with the receiver's copy.
                    if (0 != reply.readInt()) {
                        message.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onError(ZZMessage message, int errorType, String errorMsg) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != message) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Error type and text follow the message in the order the Stub reads them; a
                    // null text arrives as null.
                    data.writeInt(errorType);
                    data.writeString(errorMsg);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        message.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
