/*
 * Defines the Binder listener through which a client is told of events: received messages and
 * commands, connection state changes, being kicked off, discussion and user info updates,
 * conversation deletion, game and Xdp notices, do-not-disturb changes and friend apply changes.
 * The receiving process subclasses Stub and implements every method, and the other side wraps the
 * IBinder with asInterface. Each Proxy method writes the token and its arguments in a fixed order
 * under its own code and then waits. Stub.onTransact reads them back in that order and calls the
 * implementation. For message, discussion and list arguments it writes the object back.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface OnHandlerListener extends IInterface
{
    /**
     * Through a Proxy this call blocks until the listener returns, and the passed message may then
     * be overwritten with what the listener wrote back.
     */
    void onReceived(ZZMessage message) throws RemoteException;
    
    /**
     * Uses the same transport as onReceived under its own code; the command arrives as a
     * ZZMessage.
     */
    void onReceiveCommand(ZZMessage cmdMessage) throws RemoteException;
    
    /**
     * The state travels as one byte, written with writeByte and read with readByte, with no
     * mapping to other values.
     */
    void onConnectStateChange(byte connectState) throws RemoteException;
    
    /**
     * Takes no arguments: only the token is sent and no data comes back.
     */
    void onKickOff() throws RemoteException;
    
    /**
     * The discussion is parceled behind a 1 or 0 null flag and written back the same way as a
     * message.
     */
    void onDiscussionUpdate(ZZDiscussion discussion) throws RemoteException;
    
    /**
     * Sent as a typed list; after the call the Proxy refills the caller's list from the listener's
     * reply.
     */
    void onUserInfoUpdate(List<ZZFriend> friendList) throws RemoteException;
    
    /**
     * Only the string is sent; nothing is written back.
     */
    void onDeleteConversation(String chatInfo) throws RemoteException;
    
    /**
     * Action and body are sent as two strings, and no data comes back.
     */
    void onGameNotify(String action, String body) throws RemoteException;
    
    void onXdpNotify(String action, String body) throws RemoteException;
    
    /**
     * The flag is sent as an int, 1 for true and 0 for false.
     */
    void onChangeDiscussionDisturb(String chatId, boolean disturb) throws RemoteException;
    
    void onFriendApplyChange() throws RemoteException;
    
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements OnHandlerListener
    {
        /**
         * Token written by every Proxy call and checked by enforceInterface in onTransact; it must
         * match on both sides.
         */
        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.OnHandlerListener";
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object so that queryLocalInterface returns it within the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an com.ralrelio.zhizhi.im.model.OnHandlerListener interface,
         * generating a proxy if needed.
         */
        public static OnHandlerListener asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A local hit means calls need no parceling; otherwise they go through a new Proxy
            // around the binder.
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && ((iin instanceof OnHandlerListener)))) {
                return ((OnHandlerListener)iin);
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
            // Dispatches by code; codes not handled here fall through to Binder's own handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceived:
                {
                    // Throws SecurityException when the caller's token differs, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // 0 means null; any other value means a ZZMessage follows in the parcel.
                    ZZMessage _arg0 = (data.readInt() != 0) ? (ZZMessage.CREATOR.createFromParcel(data)) : (null);
                    this.onReceived(_arg0);
                    // The no-exception marker comes first because the Proxy reads it before the
                    // payload.
                    reply.writeNoException();
                    if (null != _arg0) {
                        reply.writeInt(1);
                        // Writes the message back after the listener has run, so any changes it
                        // made reach the caller.
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onReceiveCommand:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded exactly like onReceived, including the write-back of the command
                    // below.
                    ZZMessage _arg0 = (data.readInt() != 0) ? (ZZMessage.CREATOR.createFromParcel(data)) : (null);
                    this.onReceiveCommand(_arg0);
                    reply.writeNoException();
                    if (null != _arg0) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onConnectStateChange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as one byte, matching the Proxy's writeByte.
                    byte _arg0 = data.readByte();
                    this.onConnectStateChange(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKickOff:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // There are no arguments to read after the token check.
                    this.onKickOff();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDiscussionUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same null flag scheme as messages, with ZZDiscussion's CREATOR.
                    ZZDiscussion _arg0 = (data.readInt() != 0) ? (ZZDiscussion.CREATOR.createFromParcel(data)) : (null);
                    this.onDiscussionUpdate(_arg0);
                    reply.writeNoException();
                    if (null != _arg0) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onUserInfoUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    List<ZZFriend> _arg0;
                    // Builds a new ArrayList from the parcel; a null list sent by the Proxy
                    // arrives as null.
                    _arg0 = data.createTypedArrayList(ZZFriend.CREATOR);
                    this.onUserInfoUpdate(_arg0);
                    reply.writeNoException();
                    // Writes the list back, possibly changed, for the Proxy to read into the
                    // caller's list.
                    reply.writeTypedList(_arg0);
                    return true;
                }
                case TRANSACTION_onDeleteConversation:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read without any null flag; a null sent by the Proxy arrives
                    // as null.
                    String _arg0 = data.readString();
                    this.onDeleteConversation(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGameNotify:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The action is read before the body, matching the Proxy's write order.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onGameNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onXdpNotify:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as the game notice, dispatched under its own code.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onXdpNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChangeDiscussionDisturb:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Any non-zero int is read as true; the Proxy writes 1 or 0.
                    boolean _arg1 = (0 != data.readInt());
                    this.onChangeDiscussionDisturb(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFriendApplyChange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFriendApplyChange();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Codes 0 to 10 past FIRST_CALL_TRANSACTION, one per method in declaration order; Stub and
         * Proxy must agree, so inserting a method shifts every later code.
         */
        static final int TRANSACTION_onReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReceiveCommand = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConnectStateChange = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onKickOff = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDiscussionUpdate = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onUserInfoUpdate = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onDeleteConversation = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onGameNotify = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onXdpNotify = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onChangeDiscussionDisturb = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onFriendApplyChange = (IBinder.FIRST_CALL_TRANSACTION + 10);
        
        /**
         * Proxy implementation of com.ralrelio.zhizhi.im.model.OnHandlerListener.
         */
        private static class Proxy implements OnHandlerListener
        {
            /**
             * Binder of the remote listener; every proxied call goes through it.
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
            public void onReceived(ZZMessage message) throws RemoteException
            {
                // Pooled parcels are recycled in finally, so they are released even if transact or
                // readException throws.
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
                    // Flags of 0 make the call two-way, so this waits until the listener has
                    // finished.
                    mRemote.transact(Stub.TRANSACTION_onReceived, data, reply, 0);
                    // Rethrows an exception reported by the listener side before the payload is
                    // read.
                    reply.readException();
                    // The Stub writes 1 only for a non-null message, so message is non-null when
                    // its fields are replaced here.
                    if (0 != reply.readInt()) {
                        message.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onReceiveCommand(ZZMessage cmdMessage) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null command is sent as flag 0 and then skips the write-back below.
                    if (null != cmdMessage) {
                        data.writeInt(1);
                        cmdMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onReceiveCommand, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        cmdMessage.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onConnectStateChange(byte connectState) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as one byte; the reply carries only the exception marker.
                    data.writeByte(connectState);
                    mRemote.transact(Stub.TRANSACTION_onConnectStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onKickOff() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token goes out, and the reply carries just the exception marker.
                    mRemote.transact(Stub.TRANSACTION_onKickOff, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onDiscussionUpdate(ZZDiscussion discussion) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The discussion follows the same 1 or 0 flag scheme as messages.
                    if (null != discussion) {
                        data.writeInt(1);
                        discussion.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDiscussionUpdate, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        // Replaces the discussion's fields with the listener's copy.
                        discussion.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onUserInfoUpdate(List<ZZFriend> friendList) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each ZZFriend; a null list is marked as
                    // absent.
                    data.writeTypedList(friendList);
                    mRemote.transact(Stub.TRANSACTION_onUserInfoUpdate, data, reply, 0);
                    reply.readException();
                    // Reads the listener's reply into friendList, so that afterwards the caller's
                    // list matches what the listener wrote back.
                    reply.readTypedList(friendList, ZZFriend.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onDeleteConversation(String chatInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the string is sent, and nothing is read back apart from the exception
                    // marker.
                    data.writeString(chatInfo);
                    mRemote.transact(Stub.TRANSACTION_onDeleteConversation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onGameNotify(String action, String body) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Action goes before body, the order in which the Stub reads them.
                    data.writeString(action);
                    data.writeString(body);
                    mRemote.transact(Stub.TRANSACTION_onGameNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onXdpNotify(String action, String body) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as onGameNotify, but sent under its own code.
                    data.writeString(action);
                    data.writeString(body);
                    mRemote.transact(Stub.TRANSACTION_onXdpNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onChangeDiscussionDisturb(String chatId, boolean disturb) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(chatId);
                    // The boolean is encoded as 1 or 0.
                    data.writeInt(((disturb) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_onChangeDiscussionDisturb, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onFriendApplyChange() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent.
                    mRemote.transact(Stub.TRANSACTION_onFriendApplyChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
