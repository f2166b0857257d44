/*
 * Carries calls to the IM service across processes with Binder. The caller's Proxy writes the
 * interface token and each argument into a Parcel, sends it under a numeric code, and reads back
 * an exception status plus, for getConnectState, one byte. In the service, Stub.onTransact checks
 * the token, reads the arguments in the same order and calls the implementation. Callbacks and the
 * listener travel as binders, so answers come back as calls in the other direction. Proxy and Stub
 * must agree, per method, on the code, the field order and the encoding: a 1/0 int before a
 * nullable Parcelable, an int for a boolean.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface of the IM service (ImHandler in IMService) as seen from ImManager. Requests travel to
 * the service through the binder; results come back through the callback binders passed along.
 * Parcelable arguments are "in" only: changes made by the service are not written back.
 */
public interface IHandler extends IInterface
{
    /**
     * The only method whose reply carries data: one byte, written after the exception status.
     */
    byte getConnectState() throws RemoteException;
    
    /**
     * The listener travels as a binder; a null listener is written as a null binder.
     */
    void setOnHandlerListener(OnHandlerListener listener) throws RemoteException;
    
    /**
     * groupIdList goes as a string list, so a null list arrives as null and an empty one as empty.
     * The callback binder follows it.
     */
    void getGroupInfo(List<String> groupIdList, IGetDataCallback callback) throws RemoteException;
    
    /**
     * For a null hostInfo the parcel holds the token, int 0, uid and the binder. For a non-null
     * one it holds the token, int 1, hostInfo's fields, uid and the binder.
     */
    void connect(TCPHostInfo hostInfo, String uid, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Sends nothing but the interface token.
     */
    void disconnect() throws RemoteException;
    
    /**
     * One string and no callback binder, so no answer comes back through this call.
     */
    void accessRobotGroup(String gid) throws RemoteException;
    
    /**
     * No arguments and no callback: the reply holds only the exception status.
     */
    void syncDuplicateMessages() throws RemoteException;
    
    /**
     * message gets the same 1/0 marker as hostInfo; the callback is an ISendMessageCallback, not
     * an IGetDataCallback.
     */
    void sendMessage(ZZMessage message, ISendMessageCallback callback) throws RemoteException;
    
    /**
     * A string id followed by an IGetDataCallback.
     */
    void withdrawMessage(String messageId, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Takes a GetDataCallback rather than the IGetDataCallback most methods use; urlPath is
     * written before jsonInfo.
     */
    void getData(String urlPath, String jsonInfo, GetDataCallback callback) throws RemoteException;
    
    /**
     * The int convType goes first, then targetUid and lastId as strings, then the callback.
     */
    void getHistoryMessageList(int convType, String targetUid, String lastId, IGetHistoryMessageCallback callback) throws RemoteException;
    
    /**
     * Only the id list is sent; there is no callback binder.
     */
    void getDiscussions(List<String> discussionIds) throws RemoteException;
    
    /**
     * The name comes before the member list; its callback type is the one createGroup also uses.
     */
    void createDiscussion(String discussionName, List<String> uids, ICreateDiscussionCallback callback) throws RemoteException;
    
    /**
     * isNotDisturb is written as an int, 1 for true and 0 for false.
     */
    void setGroupIsNotDisturb(String groupId, boolean isNotDisturb, IGetDataCallback callback) throws RemoteException;
    
    /**
     * friendUid is a long, followed by verifyMsg, remark and the callback, in that order.
     */
    void acceptFriend(long friendUid, String verifyMsg, String remark, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Same fields as acceptFriend, but the callback is an IApplyFriendCallback.
     */
    void applyFriend(long friendUid, String verifyMsg, String remark, IApplyFriendCallback callback) throws RemoteException;
    
    /**
     * The discussion id, then the callback.
     */
    void quitDiscussion(String discussionId, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Same layout as setGroupIsNotDisturb, with a discussion id in place of the group id.
     */
    void setDiscussionIsNotDisturb(String discussionId, boolean isNotDisturb, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Id, member list, callback; removeDiscussionMember uses the same layout.
     */
    void addDiscussionMember(String discussionId, List<String> addMembers, IGetDataCallback callback) throws RemoteException;
    
    void removeDiscussionMember(String discussionId, List<String> removeMembers, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Two strings, groupId before reason, then the callback.
     */
    void quitGroup(String groupId, String reason, IGetDataCallback callback) throws RemoteException;
    
    /**
     * groupId, the member list, then avatarUrl; accessGroupMember and removeGroupMember share this
     * layout.
     */
    void addGroupMember(String groupId, List<String> addMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException;
    
    void accessGroupMember(String groupId, List<String> accessMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException;
    
    void removeGroupMember(String groupId, List<String> removeMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Two strings, the id before the new name.
     */
    void renameDiscussion(String discussionId, String discussionName, IGetDataCallback callback) throws RemoteException;
    
    void renameGroup(String groupId, String groupName, IGetDataCallback callback) throws RemoteException;
    
    void modifyMyDiscussionNickName(String discussionId, String nickName, IGetDataCallback callback) throws RemoteException;
    
    /**
     * Starts with the id list instead of a string id.
     */
    void UpdateMessageIsRead(List<String> ids, IGetDataCallback callback) throws RemoteException;
    
    /**
     * side is written as a plain int between groupId and the callback.
     */
    void switchGroupSide(String groupId, int side, IGetDataCallback callback) throws RemoteException;
    
    /**
     * groupName and avatarUrl come before the member list, unlike createDiscussion, where the list
     * directly follows the name.
     */
    void createGroup(String groupName, String avatarUrl, List<String> initMembers, ICreateDiscussionCallback callback) throws RemoteException;
    
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IHandler
    {
        /**
         * Every Proxy call writes this string first and every case of onTransact checks it, so
         * both processes must hold exactly the same value.
         */
        private static final String DESCRIPTOR = "com.ralrelio.zhizhi.im.model.IHandler";
        
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // attachInterface stores this object under DESCRIPTOR, which is what
            // queryLocalInterface in asInterface finds within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an com.ralrelio.zhizhi.im.model.IHandler interface,
         * generating a proxy if needed. A binder of this process gives the Stub itself.
         */
        public static IHandler asInterface(IBinder obj)
        {
            // A null binder gives null, so callers have to check the result.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && ((iin instanceof IHandler)))) {
                return ((IHandler) iin);
            }
            // Any other binder is wrapped in a new Proxy on each call; nothing is cached.
            return new Stub.Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            // The Stub is itself the binder that is handed to other processes.
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case reads its fields in the exact order and encoding its Proxy method wrote
            // them. One mismatch shifts every later read in that parcel.
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query with DESCRIPTOR, before any token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getConnectState:
                {
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException if it differs, so arguments are never read from a foreign
                    // parcel.
                    data.enforceInterface(DESCRIPTOR);
                    byte _result = this.getConnectState();
                    // The status must come before the byte, because the Proxy reads the exception
                    // status first and the result after it.
                    reply.writeNoException();
                    reply.writeByte(_result);
                    return true;
                }
                case TRANSACTION_setOnHandlerListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is read with readStrongBinder and turned into an
                    // OnHandlerListener by that type's own Stub.asInterface.
                    OnHandlerListener _arg0 = OnHandlerListener.Stub.asInterface(data.readStrongBinder());
                    this.setOnHandlerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGroupInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList reads what writeStringList wrote; a list written as
                    // null arrives as null.
                    List<String> _arg0 = data.createStringArrayList();
                    // The callback binder comes after the list, in the order the Proxy wrote it.
                    IGetDataCallback _arg1 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.getGroupInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the 1/0 marker. Only a 1 lets TCPHostInfo.CREATOR read the fields that
                    // follow; a 0 gives null.
                    TCPHostInfo _arg0 = (0 != data.readInt()) ? TCPHostInfo.CREATOR.createFromParcel(data) : null;
                    // uid is read after hostInfo's fields. CREATOR must read exactly what
                    // writeToParcel wrote, or uid and the callback are taken from the wrong
                    // position.
                    String _arg1 = data.readString();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.connect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing to read after the token.
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_accessRobotGroup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Called with the string alone; no callback binder exists for this code.
                    this.accessRobotGroup(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncDuplicateMessages:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token is checked before the call, and the reply carries just the
                    // status.
                    this.syncDuplicateMessages();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The same marker scheme as connect, applied to ZZMessage; marker 0 hands the
                    // service a null message.
                    ZZMessage _arg0 = (0 != data.readInt()) ? ZZMessage.CREATOR.createFromParcel(data) : null;
                    // Read through ISendMessageCallback.Stub, the type sendMessage declares.
                    ISendMessageCallback _arg1 = ISendMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_withdrawMessage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A string id, then the callback binder.
                    String _arg0 = data.readString();
                    IGetDataCallback _arg1 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.withdrawMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // urlPath is read before jsonInfo. Both are strings, so swapped order on
                    // either side would go unnoticed, with the two values exchanged.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // Uses GetDataCallback.Stub here, not IGetDataCallback.Stub.
                    GetDataCallback _arg2 = GetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.getData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHistoryMessageList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // convType is the leading int, read before the two strings.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IGetHistoryMessageCallback _arg3 = IGetHistoryMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.getHistoryMessageList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDiscussions:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the list; there is no callback to read.
                    List<String> _arg0 = data.createStringArrayList();
                    this.getDiscussions(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createDiscussion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The member list follows the name, then comes the ICreateDiscussionCallback.
                    List<String> _arg1 = data.createStringArrayList();
                    ICreateDiscussionCallback _arg2 = ICreateDiscussionCallback.Stub.asInterface(data.readStrongBinder());
                    this.createDiscussion(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGroupIsNotDisturb:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The boolean arrives as an int, and any non-zero value is true: 1 gives true,
                    // 0 gives false.
                    boolean _arg1 = (0 != data.readInt());
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.setGroupIsNotDisturb(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acceptFriend:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // readLong takes the 8-byte friendUid before the two strings.
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IGetDataCallback _arg3 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.acceptFriend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyFriend:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // IApplyFriendCallback.Stub, matching the callback type applyFriend declares.
                    IApplyFriendCallback _arg3 = IApplyFriendCallback.Stub.asInterface(data.readStrongBinder());
                    this.applyFriend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_quitDiscussion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The callback is read right after the id.
                    IGetDataCallback _arg1 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.quitDiscussion(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDiscussionIsNotDisturb:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Same int-to-boolean reading as for groups.
                    boolean _arg1 = (0 != data.readInt());
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.setDiscussionIsNotDisturb(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDiscussionMember:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The list of members to add follows the id.
                    List<String> _arg1 = data.createStringArrayList();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.addDiscussionMember(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDiscussionMember:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Same layout as addDiscussionMember, here with the members to remove.
                    List<String> _arg1 = data.createStringArrayList();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeDiscussionMember(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_quitGroup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // reason is the second string, after groupId.
                    String _arg1 = data.readString();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.quitGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addGroupMember:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    // avatarUrl is read after the list; the three group-member codes share this
                    // order.
                    String _arg2 = data.readString();
                    IGetDataCallback _arg3 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.addGroupMember(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_accessGroupMember:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    // Same field order as addGroupMember.
                    String _arg2 = data.readString();
                    IGetDataCallback _arg3 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.accessGroupMember(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeGroupMember:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    // Same field order as addGroupMember.
                    String _arg2 = data.readString();
                    IGetDataCallback _arg3 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeGroupMember(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_renameDiscussion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The new name is the second string.
                    String _arg1 = data.readString();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.renameDiscussion(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_renameGroup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.renameGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modifyMyDiscussionNickName:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The nickname follows the discussion id.
                    String _arg1 = data.readString();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.modifyMyDiscussionNickName(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UpdateMessageIsRead:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Here the id list comes first, with no leading string id.
                    List<String> _arg0 = data.createStringArrayList();
                    IGetDataCallback _arg1 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.UpdateMessageIsRead(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchGroupSide:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // side is read as a plain int.
                    int _arg1 = data.readInt();
                    IGetDataCallback _arg2 = IGetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.switchGroupSide(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createGroup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The list is read third, after groupName and avatarUrl.
                    List<String> _arg2 = data.createStringArrayList();
                    ICreateDiscussionCallback _arg3 = ICreateDiscussionCallback.Stub.asInterface(data.readStrongBinder());
                    this.createGroup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder.onTransact, which handles the system's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; both sides must agree.
         */
        static final int TRANSACTION_getConnectState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Each code is one above the previous one. FIRST_CALL_TRANSACTION is 1, so this code is 2
         * and createGroup's is 1 + 29 = 30.
         */
        static final int TRANSACTION_setOnHandlerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getGroupInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_accessRobotGroup = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_syncDuplicateMessages = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_withdrawMessage = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getData = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getHistoryMessageList = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getDiscussions = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_createDiscussion = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setGroupIsNotDisturb = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_acceptFriend = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_applyFriend = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_quitDiscussion = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setDiscussionIsNotDisturb = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_addDiscussionMember = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_removeDiscussionMember = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_quitGroup = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_addGroupMember = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_accessGroupMember = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_removeGroupMember = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_renameDiscussion = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_renameGroup = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_modifyMyDiscussionNickName = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_UpdateMessageIsRead = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_switchGroupSide = (IBinder.FIRST_CALL_TRANSACTION + 28);
        /**
         * Last code in use; a new method needs the next number on both the Proxy side and the Stub
         * side.
         */
        static final int TRANSACTION_createGroup = (IBinder.FIRST_CALL_TRANSACTION + 29);
        
        /**
         * Proxy implementation of com.ralrelio.zhizhi.im.model.IHandler. Every call is synchronous
         * (flags 0); results of the requests arrive later through the callback binders.
         */
        private static class Proxy implements IHandler
        {
            /**
             * Binder of the Stub in the service process; every call goes through its transact.
             */
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                // Built by asInterface only when queryLocalInterface finds no local object.
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder, so passing this Proxy on sends the service's Stub
                // rather than another wrapper.
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                // The same string the remote side returns for INTERFACE_TRANSACTION.
                return DESCRIPTOR;
            }
            
            @Override
            public byte getConnectState() throws RemoteException
            {
                // Both parcels come from a pool and go back to it in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // By the time transact returns here, the Stub has written the status and the
                    // byte into reply.
                    mRemote.transact(Stub.TRANSACTION_getConnectState, data, reply, 0);
                    // readException rethrows an exception the service side wrote; otherwise it
                    // consumes the status written by writeNoException.
                    reply.readException();
                    // The byte is read after the status and returned only after both parcels are
                    // recycled.
                    _result = reply.readByte();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            
            @Override
            public void setOnHandlerListener(OnHandlerListener listener) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener becomes a null binder; otherwise the listener's binder is
                    // sent, which the service side wraps for its calls.
                    data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_setOnHandlerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void getGroupInfo(List<String> groupIdList, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes the size and then each string; a null list is written
                    // as size -1.
                    data.writeStringList(groupIdList);
                    // The callback goes as its binder, or null when there is none.
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_getGroupInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void connect(TCPHostInfo hostInfo, String uid, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by hostInfo's fields, or a lone 0 for null; onTransact
                    // reads the same marker.
                    if (null != hostInfo) {
                        data.writeInt(1);
                        hostInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // uid follows hostInfo's fields, matching the Stub's read order.
                    data.writeString(uid);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void disconnect() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent.
                    mRemote.transact(Stub.TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void accessRobotGroup(String gid) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // gid alone, with no callback binder.
                    data.writeString(gid);
                    mRemote.transact(Stub.TRANSACTION_accessRobotGroup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void syncDuplicateMessages() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No payload beyond the token.
                    mRemote.transact(Stub.TRANSACTION_syncDuplicateMessages, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void sendMessage(ZZMessage message, ISendMessageCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same marker scheme as connect, here for the message.
                    if (null != message) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The ISendMessageCallback's binder, or null.
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void withdrawMessage(String messageId, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string id comes before the callback.
                    data.writeString(messageId);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_withdrawMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void getData(String urlPath, String jsonInfo, GetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // urlPath first, then jsonInfo, matching the order the Stub reads them.
                    data.writeString(urlPath);
                    data.writeString(jsonInfo);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_getData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void getHistoryMessageList(int convType, String targetUid, String lastId, IGetHistoryMessageCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // convType is written as an int before the two strings.
                    data.writeInt(convType);
                    data.writeString(targetUid);
                    data.writeString(lastId);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_getHistoryMessageList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void getDiscussions(List<String> discussionIds) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the list is written; this call has no callback.
                    data.writeStringList(discussionIds);
                    mRemote.transact(Stub.TRANSACTION_getDiscussions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void createDiscussion(String discussionName, List<String> uids, ICreateDiscussionCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionName);
                    // The uid list follows the name.
                    data.writeStringList(uids);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_createDiscussion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void setGroupIsNotDisturb(String groupId, boolean isNotDisturb, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // true is written as 1 and false as 0.
                    data.writeInt(((isNotDisturb) ? (1) : (0)));
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_setGroupIsNotDisturb, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void acceptFriend(long friendUid, String verifyMsg, String remark, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // friendUid is written as a long, then the two strings.
                    data.writeLong(friendUid);
                    data.writeString(verifyMsg);
                    data.writeString(remark);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_acceptFriend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void applyFriend(long friendUid, String verifyMsg, String remark, IApplyFriendCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(friendUid);
                    data.writeString(verifyMsg);
                    data.writeString(remark);
                    // The binder of the IApplyFriendCallback, or null.
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_applyFriend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void quitDiscussion(String discussionId, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Discussion id, then callback.
                    data.writeString(discussionId);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_quitDiscussion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void setDiscussionIsNotDisturb(String discussionId, boolean isNotDisturb, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionId);
                    // The boolean goes as an int, as in setGroupIsNotDisturb.
                    data.writeInt(((isNotDisturb) ? (1) : (0)));
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_setDiscussionIsNotDisturb, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void addDiscussionMember(String discussionId, List<String> addMembers, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionId);
                    // The members to add come after the id.
                    data.writeStringList(addMembers);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_addDiscussionMember, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void removeDiscussionMember(String discussionId, List<String> removeMembers, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionId);
                    // The members to remove come after the id.
                    data.writeStringList(removeMembers);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_removeDiscussionMember, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void quitGroup(String groupId, String reason, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // reason is the second string.
                    data.writeString(reason);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_quitGroup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void addGroupMember(String groupId, List<String> addMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // The list, then avatarUrl, as in all three group-member methods.
                    data.writeStringList(addMemberList);
                    data.writeString(avatarUrl);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_addGroupMember, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void accessGroupMember(String groupId, List<String> accessMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // Same field order as addGroupMember.
                    data.writeStringList(accessMemberList);
                    data.writeString(avatarUrl);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_accessGroupMember, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void removeGroupMember(String groupId, List<String> removeMemberList, String avatarUrl, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // Same field order as addGroupMember.
                    data.writeStringList(removeMemberList);
                    data.writeString(avatarUrl);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_removeGroupMember, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void renameDiscussion(String discussionId, String discussionName, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionId);
                    // The new name follows the id.
                    data.writeString(discussionName);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_renameDiscussion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void renameGroup(String groupId, String groupName, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // groupName is written after groupId.
                    data.writeString(groupName);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_renameGroup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void modifyMyDiscussionNickName(String discussionId, String nickName, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(discussionId);
                    // The nickname follows the discussion id.
                    data.writeString(nickName);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_modifyMyDiscussionNickName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void UpdateMessageIsRead(List<String> ids, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The id list is the first field.
                    data.writeStringList(ids);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_UpdateMessageIsRead, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void switchGroupSide(String groupId, int side, IGetDataCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // side is written as an int.
                    data.writeInt(side);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_switchGroupSide, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void createGroup(String groupName, String avatarUrl, List<String> initMembers, ICreateDiscussionCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupName);
                    data.writeString(avatarUrl);
                    // initMembers is written third, after the two strings.
                    data.writeStringList(initMembers);
                    data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_createGroup, data, reply, 0);
                    // Reads only the status: apart from getConnectState, no method here gets
                    // anything else in its reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
