/*
 * Runs the service side of a binder chat interface. Each remote call builds a request object and
 * hands it to the shared ConnectionManager under a method name. On the reply it updates the local
 * stores and answers through the per-call callback and the OnHandlerListener. A successful connect
 * sets the static currentUid and starts paged sync passes for messages, friend applies and
 * friends. Each pass resumes from a key saved in PreferenceUtil under a name suffixed with
 * currentUid. Push notifies carry the server's latest keys, which are compared with the saved
 * ones.
 */
package com.ralrelio.zhizhi.im;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralrelio.zhizhi.im.connection.ConnectionManager;
import com.ralrelio.zhizhi.im.connection.callback.Token;
import com.ralrelio.zhizhi.im.connection.callback.TokenCallback;
import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.im.connection.packet.AlarmScheduler;
import com.ralrelio.zhizhi.im.db.DiscussionDb;
import com.ralrelio.zhizhi.im.db.DiscussionGroupStore;
import com.ralrelio.zhizhi.im.db.FriendApplyDb;
import com.ralrelio.zhizhi.im.db.FriendDb;
import com.ralrelio.zhizhi.im.db.IMMessageRepository;
import com.ralrelio.zhizhi.im.model.GetDataCallback;
import com.ralrelio.zhizhi.im.model.IApplyFriendCallback;
import com.ralrelio.zhizhi.im.model.ICreateDiscussionCallback;
import com.ralrelio.zhizhi.im.model.IGetDataCallback;
import com.ralrelio.zhizhi.im.model.IGetHistoryMessageCallback;
import com.ralrelio.zhizhi.im.model.IHandler;
import com.ralrelio.zhizhi.im.model.ISendMessageCallback;
import com.ralrelio.zhizhi.im.model.OnHandlerListener;
import com.ralrelio.zhizhi.im.model.TCPHostInfo;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.api.Connect;
import com.ralrelio.zhizhi.im.model.api.Notify;
import com.ralrelio.zhizhi.im.model.api.Response;
import com.ralrelio.zhizhi.im.model.api.chat.AddMessage;
import com.ralrelio.zhizhi.im.model.api.chat.GetHistoryMessageList;
import com.ralrelio.zhizhi.im.model.api.chat.GetMessageList;
import com.ralrelio.zhizhi.im.model.api.chat.UpdateMessageIsRead;
import com.ralrelio.zhizhi.im.model.api.chat.WithdrawMessage;
import com.ralrelio.zhizhi.im.model.api.discussion.AddDiscussionMember;
import com.ralrelio.zhizhi.im.model.api.discussion.BatchGetDiscussionInfo;
import com.ralrelio.zhizhi.im.model.api.discussion.ModifyDiscussionName;
import com.ralrelio.zhizhi.im.model.api.discussion.ModifyUserDiscussionNickName;
import com.ralrelio.zhizhi.im.model.api.discussion.NewDiscussion;
import com.ralrelio.zhizhi.im.model.api.discussion.QuitDiscussion;
import com.ralrelio.zhizhi.im.model.api.discussion.RemoveDiscussionMember;
import com.ralrelio.zhizhi.im.model.api.discussion.SetDiscussionNotDisturb;
import com.ralrelio.zhizhi.im.model.api.friend.AcceptFriend;
import com.ralrelio.zhizhi.im.model.api.friend.ApplyFriend;
import com.ralrelio.zhizhi.im.model.api.friend.BatchGetUserInfo;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendApplyList;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendChangeList;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendList;
import com.ralrelio.zhizhi.im.model.api.group.AddGroupMember;
import com.ralrelio.zhizhi.im.model.api.group.BatchGetGroupInfo;
import com.ralrelio.zhizhi.im.model.api.group.ModifyGroupName;
import com.ralrelio.zhizhi.im.model.api.group.NewGroup;
import com.ralrelio.zhizhi.im.model.api.group.QuitGroup;
import com.ralrelio.zhizhi.im.model.api.group.RemoveGroupMember;
import com.ralrelio.zhizhi.im.model.api.group.SetGroupNotDisturb;
import com.ralrelio.zhizhi.im.model.api.group.SwitchGroupSide;
import com.ralrelio.zhizhi.im.model.api.user.AccessRobotGroup;
import com.ralrelio.zhizhi.im.model.messageContent.DiscussionNotifyMessage;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisAccessGroupNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisAddMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisQuitNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisRemoveMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisRenameMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisRenameNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisSwitchSideNotify;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelChooseMessage;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every IHandler method here only queues a request and returns at once. Server results reach the
 * caller later, through the callback object passed in or through handlerListener, and none of them
 * comes back as a return value.
 */
public class ImHandler extends IHandler.Stub {
    
    /**
     * Static, so it is shared by every handler instance and read by getCurrentUid. It is empty
     * until a connect token succeeds, and it is reset to empty on connect failure, on an
     * ImException from connect, and in disconnect. It chooses both the PreferenceUtil key suffix
     * and the owner of every store.
     */
    private static String currentUid = "";
    
    /**
     * The singleton ConnectionManager, fetched and initialised once in the constructor; every
     * request, state read and listener registration in this class goes through it.
     */
    private ConnectionManager imClient;
    private Context context;
    /**
     * Invoked only from the success branch of the token callback in disconnect.
     */
    public ImHandler.DisconnectListener disconnectListener;
    /**
     * Receives pushes, state changes and store updates. Most paths check it for null before use;
     * it stays null until setOnHandlerListener is called.
     */
    private OnHandlerListener handlerListener;
    
    /**
     * Initialises the connection manager with an AlarmScheduler bound to the same context before
     * any listener is set, so the manager is ready when the first callback can fire.
     */
    public ImHandler(Context context) {
        this.context = context;
        this.imClient = ConnectionManager.getInstance();
        this.imClient.init(this.context, new AlarmScheduler(this.context));
        // Whenever the connection manager reports done, resumeSync re-sends the message, apply and
        // friend-change requests from the saved keys, so syncing restarts without a new connect
        // call.
        this.imClient.setConnectionListener(new MessageCallbacks.DoneCallback() {
            @Override
            public void onDone() {
                ImHandler.this.resumeSync();
            }
        });
    }
    
    public void pauseClient() {
        this.imClient.registerNetworkReceiver();
    }
    
    public void resumeClient() {
        this.imClient.unregisterNetworkReceiver();
    }
    
    /**
     * Falls back to state 3 when there is no connection manager instead of throwing.
     */
    @Override
    public byte getConnectState() throws RemoteException {
        return this.imClient != null ? this.imClient.getState() : 3;
    }
    
    @Override
    public void setOnHandlerListener(OnHandlerListener listener) throws RemoteException {
        this.handlerListener = listener;
    }
    
    /**
     * Fetches group details for the given ids and stores them. A null or empty list sends nothing
     * and never calls the callback. On success each group is saved, pushed to the listener one by
     * one, then the callback succeeds, and finally the member uids are used to fetch user profiles
     * not yet stored locally.
     */
    @Override
    public void getGroupInfo(List<String> groupIdList, final IGetDataCallback callback) throws RemoteException {
        if (groupIdList != null && groupIdList.size() != 0) {
            BatchGetGroupInfo.Req req = new BatchGetGroupInfo.Req(groupIdList);
            Type type = (new TypeToken<Response<BatchGetGroupInfo.Resp>>() {
            }).getType();
            this.imClient.sendRequest("group.BatchGetGroupInfo", req, type, new ConnectionManager.ResponseCallback<BatchGetGroupInfo.Resp>() {
                @Override
                public void onSuccess(BatchGetGroupInfo.Resp resp) {
                    // When the reply has no group list nothing is saved and the callback gets
                    // neither success nor failure.
                    if (resp.convDiscussions != null) {
                        // Saved before the listener hears of the groups, so a listener that reads
                        // the store sees the new data.
                        DiscussionGroupStore.forUser(ImHandler.currentUid).saveDiscussionList(resp.convDiscussions);
                        Iterator discussionIterator = resp.convDiscussions.iterator();
                        
                        while (discussionIterator.hasNext()) {
                            ZZDiscussion groupInfo = (ZZDiscussion) discussionIterator.next();
                            
                            try {
                                if (ImHandler.this.handlerListener != null) {
                                    ImHandler.this.handlerListener.onDiscussionUpdate(groupInfo);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        try {
                            // The callback may be null; fetchMessages and applyDiscussionNotify
                            // pass null when they refetch a group.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        
                        // Member uids from all groups go into one list, duplicates included;
                        // fetchMissingUsers then drops those already stored and the current user.
                        List<Long> uidList = new ArrayList();
                        Iterator groupIterator = resp.convDiscussions.iterator();
                        
                        while (groupIterator.hasNext()) {
                            ZZDiscussion discussion = (ZZDiscussion) groupIterator.next();
                            Iterator memberIterator = discussion.getMembers().iterator();
                            
                            while (memberIterator.hasNext()) {
                                ZZDiscussionUser user = (ZZDiscussionUser) memberIterator.next();
                                uidList.add(Long.valueOf(user.getUid()));
                            }
                        }
                        
                        ImHandler.this.fetchMissingUsers(uidList);
                    }
                    
                }
                
                @Override
                public void onFailure(int code, String message) {
                    try {
                        if (callback != null) {
                            callback.onFailed(code, message);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    
                }
            });
        }
    }
    
    /**
     * Reacts to the chat sync key in a push notify. An empty remote key does nothing. With no
     * saved key a full pass starts from "". Otherwise both keys are read as ObjectIds and a pass
     * starts from the saved key only when the saved one is older; an equal or newer saved key
     * sends nothing.
     */
    private void syncChatMessages(String syncKey) {
        if (!TextUtils.isEmpty(syncKey)) {
            String localSyncKey = PreferenceUtil.get(this.context, "ChatSyncKey" + currentUid, "");
            if (!TextUtils.isEmpty(localSyncKey)) {
                ObjectId localId = new ObjectId(localSyncKey);
                ObjectId remoteId = new ObjectId(syncKey);
                if (localId.compareTo(remoteId) < 0) {
                    // While a pass is running, a second one is not started. The flag makes the
                    // running pass fetch once more after its last page, so the new messages are
                    // still pulled.
                    if (!this.isSyncingMessages) {
                        this.fetchMessages(localSyncKey);
                    } else {
                        this.pendingMessageSync = true;
                    }
                }
            } else {
                this.fetchMessages("");
            }
        }
        
    }
    
    /**
     * Fetches one page of messages after the given key and chains further pages until the server
     * reports isFinish. It marks syncing in isSyncingMessages and state 5 before sending. Each
     * page is filtered, saved, delivered, applied to group data, and used to trigger group and
     * user fetches.
     */
    private void fetchMessages(String syncKey) {
        GetMessageList.Req req2 = new GetMessageList.Req(syncKey);
        Type type = (new TypeToken<Response<GetMessageList.Resp>>() {
        }).getType();
        this.isSyncingMessages = true;
        this.imClient.setState((byte) 5);
        this.imClient.sendRequest("chat.GetMessageList", req2, type, new ConnectionManager.ResponseCallback<GetMessageList.Resp>() {
            @Override
            public void onSuccess(GetMessageList.Resp resp) {
                // A reply without a message list ends the pass at once and leaves the saved key as
                // it was.
                if (resp.messageList == null) {
                    ImHandler.this.isSyncingMessages = false;
                    ImHandler.this.endSyncState();
                } else {
                    if (resp.messageList.result != null) {
                        new HashSet();
                        // Each list collects messages that are handled apart from normal saving:
                        // group messages, commands, ids deleted locally, and parallel-choose
                        // messages sent by this user.
                        List<ZZMessage> groupMessages = new ArrayList();
                        List<ZZMessage> command_list = new ArrayList();
                        List<ZZMessage> unParseSuccessIdList = new ArrayList();
                        List<ZZMessage> selfParallelChooseList = new ArrayList();
                        Map<Long, Long> userUpdateTimeList = new HashMap();
                        Set<String> groupIdList = new HashSet();
                        Iterator iterator = resp.messageList.result.iterator();
                        
                        while (iterator.hasNext()) {
                            ZZMessage message = (ZZMessage) iterator.next();
                            String messageId = message.getId();
                            // Ids in DeleteMessageStore were removed on this device (recallMessage),
                            // and syncDuplicateMessages reloads that set.
                            if (DeleteMessageStore.getInstance(ImHandler.this.context).contains(messageId)) {
                                unParseSuccessIdList.add(message);
                            }
                            
                            // Group messages are kept so their notify content can be applied to
                            // the stored group after saving, and their target ids select which
                            // groups to load.
                            if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                                groupMessages.add(message);
                                groupIdList.add(message.getTargetId());
                            }
                            
                            // Command messages are not saved; they go to the listener through
                            // notifyCommands after the normal messages.
                            if (message.getMsgContent().getType().equals("command")) {
                                command_list.add(message);
                            }
                            
                            // Records, for private chats, whose profile may be stale and the
                            // update time the message carries. The key is the other party: a
                            // message from currentUid "100" to target "200" stores 200, and one
                            // from 300 stores 300. A missing or empty lastUserUpdateTime stores 0,
                            // and sender uid 0 is skipped.
                            if (message.getConvType() == ZZMessage.ConvType.PRIVATE && !userUpdateTimeList.containsKey(message.getSenderUid()) && message.getSenderUid() != 0L) {
                                // Long.parseLong needs currentUid to be a number; an empty uid
                                // throws NumberFormatException here.
                                userUpdateTimeList.put((message.getSenderUid() == Long.parseLong(ImHandler.currentUid)) ? Long.parseLong(message.getTargetId()) : message.getSenderUid(), (message.getMsgExtra() != null && !TextUtils.isEmpty(message.getMsgExtra().getLastUserUpdateTime())) ? Long.valueOf(message.getMsgExtra().getLastUserUpdateTime()) : 0);
                            }
                            
                            // Parallel-choose messages this user sent are left out of the save and
                            // the delivery.
                            if (message.getMsgContent() instanceof ParallelChooseMessage && message.isSelfSend()) {
                                selfParallelChooseList.add(message);
                            }
                        }
                        
                        // The three removals run before saving so only ordinary messages reach the
                        // repository. A message in more than one list is removed by whichever call
                        // finds it first.
                        resp.messageList.result.removeAll(unParseSuccessIdList);
                        resp.messageList.result.removeAll(command_list);
                        resp.messageList.result.removeAll(selfParallelChooseList);
                        // The listener receives the list saveMessages returns, not the raw page,
                        // so it sees whatever the repository kept.
                        List<ZZMessage> loadMessageList = IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messageList.result);
                        ImHandler.this.notifyMessagesReceived(loadMessageList);
                        ImHandler.this.notifyCommands(command_list);
                        // Only groups already stored appear in this map. It is updated as notifies
                        // are applied, so several notifies for one group on a page each build on
                        // the result of the previous one.
                        Map<String, ZZDiscussion> discussionList = DiscussionGroupStore.forUser(ImHandler.currentUid).getDiscussionMap(groupIdList);
                        Iterator groupMessageIterator = groupMessages.iterator();
                        
                        while (groupMessageIterator.hasNext()) {
                            ZZMessage groupMessage = (ZZMessage) groupMessageIterator.next();
                            ZZDiscussion originDiscussion = (ZZDiscussion) discussionList.get(groupMessage.getTargetId());
                            // Both calls get the stored copy from before this message's change:
                            // one applies notify content, the other adds an unknown sender.
                            ZZDiscussion changedDiscussion = ImHandler.this.applyDiscussionNotify(groupMessage, originDiscussion);
                            ImHandler.this.notifyDiscussionSender(groupMessage, originDiscussion);
                            if (changedDiscussion != null) {
                                discussionList.put(groupMessage.getTargetId(), changedDiscussion);
                            }
                        }
                        
                        // groups not found locally are fetched from the server
                        groupIdList.removeAll(discussionList.keySet());
                        // Copied into a List because getGroupInfo takes one; the null callback
                        // means nobody waits on this fetch.
                        if (groupIdList.size() > 0) {
                            List<String> groupIdList2 = new ArrayList();
                            groupIdList2.addAll(groupIdList);
                            
                            try {
                                ImHandler.this.getGroupInfo(groupIdList2, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // Runs after groups are handled and sends at most one profile request for
                        // the stale private-chat partners of this page.
                        ImHandler.this.syncStaleUsers(userUpdateTimeList);
                    }
                    
                    // The page's key is saved before the next page is asked for, so a pass that
                    // fails midway restarts from the last finished page rather than from the
                    // start.
                    PreferenceUtil.put(ImHandler.this.context, "ChatSyncKey" + ImHandler.currentUid, resp.messageList.pages.syncKey);
                    // More pages follow the same key chain. On the last page a notify that came in
                    // meanwhile triggers one more pass from the new key; otherwise the syncing
                    // state ends.
                    if (!resp.messageList.pages.isFinish) {
                        ImHandler.this.fetchMessages(resp.messageList.pages.syncKey);
                    } else {
                        ImHandler.this.isSyncingMessages = false;
                        if (ImHandler.this.pendingMessageSync) {
                            ImHandler.this.pendingMessageSync = false;
                            ImHandler.this.fetchMessages(resp.messageList.pages.syncKey);
                        } else {
                            ImHandler.this.endSyncState();
                        }
                    }
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                // The saved key is not advanced on failure, so the next push or resumeSync repeats
                // the same page.
                ImHandler.this.isSyncingMessages = false;
                ImHandler.this.endSyncState();
            }
        });
    }
    
    /**
     * Ends the syncing state (5) in 0. A link that went down while the pass ran keeps its own
     * state, so a later connect is not refused as already logged in.
     */
    private void endSyncState() {
        if (this.imClient.getState() == 5) {
            this.imClient.setState((byte) 0);
        }
    }
    
    /**
     * Friend changes are applied only after the full friend list has been fetched once
     * (HasGetFriendInfo); before that a push does nothing here. The saved and remote keys are
     * compared as ObjectIds the same way as for messages.
     */
    private void syncFriendChanges(String syncKey) {
        if (!TextUtils.isEmpty(syncKey) && PreferenceUtil.get(this.context, "HasGetFriendInfo" + currentUid, false)) {
            String localSyncKey = PreferenceUtil.get(this.context, "FriendSyncKey" + currentUid, "");
            if (!TextUtils.isEmpty(localSyncKey)) {
                ObjectId localId = new ObjectId(localSyncKey);
                ObjectId remoteId = new ObjectId(syncKey);
                if (localId.compareTo(remoteId) < 0) {
                    this.fetchFriendChanges(localSyncKey);
                }
            } else {
                // An empty key makes fetchFriendChanges return without a request.
                this.fetchFriendChanges("");
            }
        }
        
    }
    
    /**
     * Pulls friend changes after the given key page by page. A non-expired reply is applied to
     * FriendDb, the changed friends are re-read and sent to the listener, and the new key is
     * saved. An expired reply clears local friend data and restarts the full list fetch. Failures
     * are ignored.
     */
    private void fetchFriendChanges(String syncKey) {
        if (!TextUtils.isEmpty(syncKey) && !TextUtils.isEmpty(currentUid)) {
            GetFriendChangeList.Req req = new GetFriendChangeList.Req(syncKey);
            Type type = (new TypeToken<Response<GetFriendChangeList.Resp>>() {
            }).getType();
            this.imClient.sendRequest("friend.GetFriendChangeList", req, type, new ConnectionManager.ResponseCallback<GetFriendChangeList.Resp>() {
                @Override
                public void onSuccess(GetFriendChangeList.Resp resp) {
                    if (!resp.isExpire) {
                        if (resp.friendChangeList != null && resp.friendChangeList.result != null) {
                            // The boolean from applyFriendChanges decides whether the listener is
                            // also told that the apply list changed.
                            boolean hasFriendRequest = FriendDb.forUser(ImHandler.currentUid).applyFriendChanges(resp.friendChangeList.result);
                            // A set, so a uid that changed several times in one page is looked up
                            // once.
                            Set<String> uidList = new HashSet();
                            Iterator changeIterator = resp.friendChangeList.result.iterator();
                            
                            while (changeIterator.hasNext()) {
                                GetFriendChangeList.Resp.FriendChangeList.FriendChange friendChange = (GetFriendChangeList.Resp.FriendChangeList.FriendChange) changeIterator.next();
                                uidList.add(friendChange.uid);
                            }
                            
                            // The listener gets only the friends FriendDb returns for these uids,
                            // in the map's key order.
                            Map<String, ZZFriend> friendMap = FriendDb.forUser(ImHandler.currentUid).getFriendsByIds(uidList);
                            List<ZZFriend> friendList = new ArrayList();
                            Iterator keyIterator = friendMap.keySet().iterator();
                            
                            while (keyIterator.hasNext()) {
                                String key = (String) keyIterator.next();
                                friendList.add(friendMap.get(key));
                            }
                            
                            try {
                                if (ImHandler.this.handlerListener != null) {
                                    ImHandler.this.handlerListener.onUserInfoUpdate(friendList);
                                    if (hasFriendRequest) {
                                        ImHandler.this.handlerListener.onFriendApplyChange();
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            
                            // Saved only when the change list is present, so a reply without one
                            // leaves the key and stops the paging.
                            PreferenceUtil.put(ImHandler.this.context, "FriendSyncKey" + ImHandler.currentUid, resp.friendChangeList.pages.syncKey);
                            if (!resp.friendChangeList.pages.isFinish) {
                                ImHandler.this.fetchFriendChanges(resp.friendChangeList.pages.syncKey);
                            }
                        }
                    } else {
                        // the change list expired: drop local friends and fetch the full list again
                        FriendDb.forUser(ImHandler.currentUid).clearFriends();
                        // Resetting the flag, the sync key and the search id makes
                        // fetchFriendsIfNeeded start the full fetch from the first page.
                        PreferenceUtil.put(ImHandler.this.context, "HasGetFriendInfo" + ImHandler.currentUid, false);
                        PreferenceUtil.put(ImHandler.this.context, "FriendSyncKey" + ImHandler.currentUid, "");
                        PreferenceUtil.put(ImHandler.this.context, "GetFriendSearchId" + ImHandler.currentUid, "");
                        ImHandler.this.fetchFriendsIfNeeded();
                    }
                    
                }
                
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        
    }
    
    /**
     * Pulls friend apply records page by page. An empty key is allowed and means from the start;
     * an empty currentUid sends nothing. Each page is saved and the listener is told before the
     * key is saved and the next page requested.
     */
    private void fetchFriendApplies(String syncKey) {
        GetFriendApplyList.Req req;
        if (!TextUtils.isEmpty(currentUid)) {
            req = new GetFriendApplyList.Req(syncKey);
            Type type = (new TypeToken<Response<GetFriendApplyList.Resp>>() {
            }).getType();
            this.imClient.sendRequest("friend.GetFriendApplyList", req, type, new ConnectionManager.ResponseCallback<GetFriendApplyList.Resp>() {
                @Override
                public void onSuccess(GetFriendApplyList.Resp resp) {
                    if (resp.friendApplyList != null && resp.friendApplyList.result != null) {
                        FriendApplyDb.forUser(ImHandler.currentUid).saveApplies(resp.friendApplyList.result);
                        
                        try {
                            if (ImHandler.this.handlerListener != null) {
                                ImHandler.this.handlerListener.onFriendApplyChange();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        
                        PreferenceUtil.put(ImHandler.this.context, "FriendApplySyncKey" + ImHandler.currentUid, resp.friendApplyList.pages.syncKey);
                        // Paging stops on the last page or when a reply lacks the result list, in
                        // which case the key is not advanced.
                        if (!resp.friendApplyList.pages.isFinish) {
                            ImHandler.this.fetchFriendApplies(resp.friendApplyList.pages.syncKey);
                        }
                    }
                    
                }
                
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        
    }
    
    /**
     * Same key comparison as syncChatMessages, but an empty saved key starts a pass from ""
     * because fetchFriendApplies accepts it.
     */
    private void syncFriendApplies(String syncKey) {
        if (!TextUtils.isEmpty(syncKey)) {
            String localSyncKey = PreferenceUtil.get(this.context, "FriendApplySyncKey" + currentUid, "");
            if (!TextUtils.isEmpty(localSyncKey)) {
                ObjectId localId = new ObjectId(localSyncKey);
                ObjectId remoteId = new ObjectId(syncKey);
                if (localId.compareTo(remoteId) < 0) {
                    this.fetchFriendApplies(localSyncKey);
                }
            } else {
                this.fetchFriendApplies("");
            }
        }
        
    }
    
    /**
     * Runs the full friend fetch only until HasGetFriendInfo is set, resuming from the saved
     * search id so a fetch cut off midway continues from its last saved page.
     */
    private void fetchFriendsIfNeeded() {
        if (!PreferenceUtil.get(this.context, "HasGetFriendInfo" + currentUid, false)) {
            String searchId = PreferenceUtil.get(this.context, "GetFriendSearchId" + currentUid, "");
            this.fetchFriendList(searchId);
        }
        
    }
    
    /**
     * Fetches up to 200 friends per page using searchId as the cursor. Each page is marked as
     * friends and saved, and its search id is saved. Paging continues until isFinish, which sets
     * HasGetFriendInfo. Failures are dropped and the flag stays false, so the next startSync
     * retries.
     */
    private void fetchFriendList(final String searchId) {
        GetFriendList.Req req = new GetFriendList.Req(searchId, 200);
        Type type = (new TypeToken<Response<GetFriendList.Resp>>() {
        }).getType();
        this.imClient.sendRequest("friend.GetFriendInfoList", req, type, new ConnectionManager.ResponseCallback<GetFriendList.Resp>() {
            @Override
            public void onSuccess(GetFriendList.Resp resp) {
                if (resp.friendList != null) {
                    if (resp.friendList.result != null) {
                        Iterator friendIterator = resp.friendList.result.iterator();
                        
                        while (friendIterator.hasNext()) {
                            ZZFriend friend = (ZZFriend) friendIterator.next();
                            friend.setIsFriend(true);
                        }
                        
                        FriendDb.forUser(ImHandler.currentUid).saveFriends(resp.friendList.result);
                        Logger2.debug("friend search Id is " + resp.friendList.pages.searchId);
                        PreferenceUtil.put(ImHandler.this.context, "GetFriendSearchId" + ImHandler.currentUid, resp.friendList.pages.searchId);
                    }
                    
                    // Paging depends only on pages, so a page with a null result still moves on
                    // with the returned search id.
                    if (!resp.friendList.pages.isFinish) {
                        ImHandler.this.fetchFriendList(resp.friendList.pages.searchId);
                    } else {
                        PreferenceUtil.put(ImHandler.this.context, "HasGetFriendInfo" + ImHandler.currentUid, true);
                    }
                    
                    // The sync key in the reply becomes the start point for friend change syncing
                    // once the full list is in.
                    if (!TextUtils.isEmpty(resp.syncKey)) {
                        PreferenceUtil.put(ImHandler.this.context, "FriendSyncKey" + ImHandler.currentUid, resp.syncKey);
                    }
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
    
    /**
     * Delivers commands one at a time; a RemoteException from one is logged and the loop goes on
     * to the next.
     */
    private void notifyCommands(List<ZZMessage> commands) {
        if (this.handlerListener != null) {
            Iterator iterator = commands.iterator();
            
            while (iterator.hasNext()) {
                ZZMessage command = (ZZMessage) iterator.next();
                
                try {
                    this.handlerListener.onReceiveCommand(command);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Builds the connect payload from the host's app key, sets the host, and starts the
     * connection. On token success currentUid is set before startSync, because every sync key and
     * store depends on it, and then the callback succeeds. A token failure or a thrown ImException
     * clears currentUid and reports the code with an empty message.
     */
    @Override
    public void connect(TCPHostInfo hostInfo, final String uid, final IGetDataCallback callback) throws RemoteException {
        String payload = Connect.getConnectReqPayload(this.context, hostInfo.appKey);
        
        try {
            this.imClient.setHostInfo(hostInfo);
            this.imClient.connect(payload, new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    ImHandler.currentUid = uid;
                    ImHandler.this.startSync();
                    
                    try {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    
                }
                
                @Override
                public void onFailure(Token token, int code) {
                    ImHandler.currentUid = "";
                    
                    try {
                        if (callback != null) {
                            callback.onFailed(code, "");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    
                }
            });
            // Push, state and kick listeners are registered right after connect is called,
            // without waiting for the token result.
            this.registerClientListeners();
        } catch (ImException e) {
            currentUid = "";
            if (callback != null) {
                callback.onFailed(e.getCode(), "");
            }
        }
        
    }
    
    /**
     * Static, so other code reads the logged-in uid without a handler reference; empty when not
     * connected.
     */
    public static String getCurrentUid() {
        return currentUid;
    }
    
    /**
     * Starts the full friend fetch if it is still needed and then the incremental passes; the
     * requests are sent one after another without waiting for each other.
     */
    public void startSync() {
        this.fetchFriendsIfNeeded();
        this.resumeSync();
    }
    
    /**
     * Restarts syncing from saved keys: messages and applies always, where an empty key means from
     * the start; friend changes only once the full list exists. fetchMessages is called directly
     * here, without checking isSyncingMessages.
     */
    private void resumeSync() {
        this.fetchMessages(PreferenceUtil.get(this.context, "ChatSyncKey" + currentUid, ""));
        this.fetchFriendApplies(PreferenceUtil.get(this.context, "FriendApplySyncKey" + currentUid, ""));
        if (PreferenceUtil.get(this.context, "HasGetFriendInfo" + currentUid, false)) {
            this.fetchFriendChanges(PreferenceUtil.get(this.context, "FriendSyncKey" + currentUid, ""));
        }
        
    }
    
    /**
     * Registers the push, state and kick listeners, replacing any set earlier. Push notifies feed
     * the three sync checks; game and xdp pushes, state changes and kicks are forwarded to
     * handlerListener.
     */
    private void registerClientListeners() {
        this.imClient.setPushListener(new ConnectionManager.PushListener() {
            @Override
            public void onNotify(String notifyJson) {
                // One notify carries all three sync keys; each is checked on its own, and an empty
                // key skips that pass.
                Notify notify = JsonParser.getInstance().fromJson(notifyJson, Notify.class);
                ImHandler.this.syncChatMessages(notify.chatSyncKey);
                ImHandler.this.syncFriendChanges(notify.friendSyncKey);
                ImHandler.this.syncFriendApplies(notify.friendApplySyncKey);
                Logger2.debug("IMHandlerStub onReceive content is " + notifyJson);
            }
            
            @Override
            public void onGameMessage(String appKey, String gameMessage) {
                try {
                    ImHandler.this.handlerListener.onGameNotify(appKey, gameMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onXdpMessage(String appKey, String xdpMessage) {
                try {
                    ImHandler.this.handlerListener.onXdpNotify(appKey, xdpMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
        this.imClient.setStateListener(new ConnectionManager.ConnectStateListener() {
            @Override
            public void onStateChanged(byte state) {
                try {
                    Logger2.debug("ConnectStateChangeEvent onHandlerListener " + String.valueOf(ImHandler.this.handlerListener));
                    if (ImHandler.this.handlerListener != null) {
                        ImHandler.this.handlerListener.onConnectStateChange(state);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
        this.imClient.setKickListener(new ConnectionManager.KickListener() {
            @Override
            public void onKicked() {
                try {
                    if (ImHandler.this.handlerListener != null) {
                        ImHandler.this.handlerListener.onKickOff();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Picks users whose stored profile is older than the time seen in messages. Uid 0 and the
     * current user are skipped; FriendDb.needsUserUpdate decides for each other uid from the
     * recorded time. fetchUserInfos sends nothing when the list ends up empty.
     */
    private void syncStaleUsers(Map<Long, Long> userUpdateTimeMap) {
        List<Long> userIdList = new ArrayList();
        Iterator iterator = userUpdateTimeMap.keySet().iterator();
        
        while (iterator.hasNext()) {
            Long uid = (Long) iterator.next();
            if (uid != 0L) {
                if (!TextUtils.equals(currentUid, String.valueOf(uid)) && FriendDb.forUser(currentUid).needsUserUpdate(String.valueOf(uid), userUpdateTimeMap.get(uid))) {
                    userIdList.add(uid);
                }
            }
        }
        
        this.fetchUserInfos(userIdList);
    }
    
    /**
     * Removes from the caller's list, in place, the ids FriendDb.getUidList returns for them and
     * the current user, then fetches profiles for the rest. The list passed in is changed.
     */
    private void fetchMissingUsers(List<Long> userIdList) {
        List<String> compList = new ArrayList();
        Iterator iterator = userIdList.iterator();
        
        while (iterator.hasNext()) {
            Long userId = (Long) iterator.next();
            compList.add(String.valueOf(userId));
        }
        
        userIdList.removeAll(FriendDb.forUser(currentUid).getUidList(compList));
        if (!TextUtils.isEmpty(currentUid)) {
            userIdList.remove(Long.valueOf(currentUid));
        }
        
        this.fetchUserInfos(userIdList);
    }
    
    /**
     * Requests profiles for the given uids. A null or empty list sends nothing. Each returned
     * UserInfo is wrapped in a ZZFriend, written with updateFriends and passed to the listener;
     * failures are ignored.
     */
    private void fetchUserInfos(List<Long> userIdList) {
        if (userIdList != null && userIdList.size() != 0) {
            BatchGetUserInfo.Req req = new BatchGetUserInfo.Req(userIdList);
            Type type = (new TypeToken<Response<BatchGetUserInfo.Resp>>() {
            }).getType();
            this.imClient.sendRequest("user.BatchGetUserInfo", req, type, new ConnectionManager.ResponseCallback<BatchGetUserInfo.Resp>() {
                @Override
                public void onSuccess(BatchGetUserInfo.Resp resp) {
                    if (resp.userInfoList != null) {
                        List<ZZFriend> friendList = new ArrayList();
                        Iterator iterator = resp.userInfoList.iterator();
                        
                        while (iterator.hasNext()) {
                            UserInfo userInfo = (UserInfo) iterator.next();
                            friendList.add(new ZZFriend(userInfo));
                        }
                        
                        FriendDb.forUser(ImHandler.currentUid).updateFriends(friendList);
                        
                        try {
                            if (ImHandler.this.handlerListener != null) {
                                ImHandler.this.handlerListener.onUserInfoUpdate(friendList);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    
                }
                
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        
    }
    
    /**
     * Delivers each message on its own; a RemoteException from one delivery is logged and does not
     * stop the rest.
     */
    private void notifyMessagesReceived(List<ZZMessage> list) {
        if (this.handlerListener != null) {
            Iterator iterator = list.iterator();
            
            while (iterator.hasNext()) {
                ZZMessage message = (ZZMessage) iterator.next();
                
                try {
                    this.handlerListener.onReceived(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Uses notify set to true, so a side switch made by the current user does not reach the
     * listener.
     */
    private ZZDiscussion applyDiscussionNotify(ZZMessage message, ZZDiscussion originDiscussion) {
        return this.applyDiscussionNotify(message, originDiscussion, true);
    }
    
    // Applies a discussion notify message to the stored group and returns the updated group, or null for other messages.
    private ZZDiscussion applyDiscussionNotify(ZZMessage message, ZZDiscussion originDiscussion, boolean notify) {
        ZZDiscussion changedDiscussion = null;
        boolean shouldNotify = false;
        // Only a group message with discussion_notify content and a stored group is handled;
        // otherwise the method returns null and the caller keeps the old map entry. From here on
        // the result starts as the stored group, so a case that changes nothing returns that
        // group.
        if (message.getMsgContent() != null && message.getMsgContent().getType() != null && message.getMsgContent().getType().equals("discussion_notify") && originDiscussion != null && message.getConvType() == ZZMessage.ConvType.GROUP) {
            changedDiscussion = originDiscussion;
            DiscussionGroupStore groupStore = DiscussionGroupStore.forUser(currentUid);
            
            DisRenameNotify renameNotify;
            DisRenameMemberNotify md;
            
            DiscussionNotifyMessage discussionNotifyMessage = (DiscussionNotifyMessage) message.getMsgContent();
            List resp;
            DisAddMemberNotify notifyContent;
            DisAccessGroupNotify accessGroupNotify;
            switch(discussionNotifyMessage.getNotifyContent().getType()) {
                // If the current user is not yet in the stored group, the whole group is fetched
                // again and the listener is not called here. Otherwise every added uid goes to
                // fetchMissingUsers, but only those not already members are stored. Example:
                // members 7 and 8 added while 7 is present sends [7, 8] for profiles and adds only
                // 8.
                case "add_member":
                    notifyContent = (DisAddMemberNotify) discussionNotifyMessage.getNotifyContent();
                    if (!originDiscussion.isInDiscussion(currentUid)) {
                        List<String> groupList2 = new ArrayList();
                        groupList2.add(originDiscussion.getId());
                        
                        try {
                            this.getGroupInfo(groupList2, (IGetDataCallback) null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        resp = new ArrayList();
                        List<Long> groupList = new ArrayList();
                        Iterator addedIterator = notifyContent.members.iterator();
                        
                        while (addedIterator.hasNext()) {
                            DisNotifyContent.Member member = (DisNotifyContent.Member) addedIterator.next();
                            groupList.add(Long.valueOf(member.uid));
                            if (!originDiscussion.isInDiscussion(String.valueOf(member.uid))) {
                                resp.add(member);
                            }
                        }
                        
                        this.fetchMissingUsers(groupList);
                        if (message.getConvType() != ZZMessage.ConvType.DISCUSSION) {
                            if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                                changedDiscussion = groupStore.addMembers(message.getTargetId(), resp, notifyContent.getAvatarUrl());
                            }
                        }

                        shouldNotify = true;
                    }
                    break;
                // Removed uids are turned into strings because removeMembers takes string ids; the
                // avatar url from the notify is stored with the change.
                case "remove_member":
                    DisRemoveMemberNotify removeMemberNotify = (DisRemoveMemberNotify) discussionNotifyMessage.getNotifyContent();
                    resp = new ArrayList();
                    Iterator removedIterator = removeMemberNotify.members.iterator();
                    
                    while (removedIterator.hasNext()) {
                        DisNotifyContent.Member member = (DisNotifyContent.Member) removedIterator.next();
                        resp.add(String.valueOf(member.uid));
                    }
                    
                    if (message.getConvType() == ZZMessage.ConvType.DISCUSSION) {
                        shouldNotify = true;
                    } else if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = groupStore.removeMembers(message.getTargetId(), resp, removeMemberNotify.getAvatarUrl());
                        shouldNotify = true;
                    }
                    break;
                // The operator is the member who left, so their uid alone is removed.
                case "quit":
                    DisQuitNotify quitNotify = (DisQuitNotify) discussionNotifyMessage.getNotifyContent();
                    List<String> groupList1 = new ArrayList();
                    groupList1.add(String.valueOf(discussionNotifyMessage.getOperatorUid()));
                    if (message.getConvType() == ZZMessage.ConvType.DISCUSSION) {
                        shouldNotify = true;
                    } else if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = groupStore.removeMembers(message.getTargetId(), groupList1, quitNotify.getAvatarUrl());
                        shouldNotify = true;
                    }
                    break;
                case "rename":
                    renameNotify = (DisRenameNotify) discussionNotifyMessage.getNotifyContent();
                    if (message.getConvType() == ZZMessage.ConvType.DISCUSSION) {
                        shouldNotify = true;
                    } else if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = groupStore.updateGroupName(message.getTargetId(), renameNotify.name);
                        shouldNotify = true;
                    }
                    break;
                // Only the operator's own nickname is changed.
                case "rename_member":
                    md = (DisRenameMemberNotify) ((DiscussionNotifyMessage) message.getMsgContent()).getNotifyContent();
                    if (message.getConvType() == ZZMessage.ConvType.DISCUSSION) {
                        shouldNotify = true;
                    } else if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = groupStore.updateMemberNickName(message.getTargetId(), String.valueOf(((DiscussionNotifyMessage) message.getMsgContent()).getOperatorUid()), md.nickname);
                        shouldNotify = true;
                    }
                    break;
                // Handled the same way as add_member: a full refetch when the current user is not
                // a member yet, otherwise new members are added and all listed uids are checked
                // for profiles.
                case "access_group":
                    accessGroupNotify = (DisAccessGroupNotify) discussionNotifyMessage.getNotifyContent();
                    if (!originDiscussion.isInDiscussion(currentUid)) {
                        resp = new ArrayList();
                        resp.add(originDiscussion.getId());

                        try {
                            this.getGroupInfo(resp, null);
                        } catch (RemoteException remoteException) {
                            remoteException.printStackTrace();
                        }
                    } else {
                        resp = new ArrayList();
                        List<Long> groupList = new ArrayList();
                        Iterator accessIterator = accessGroupNotify.members.iterator();

                        while (accessIterator.hasNext()) {
                            DisNotifyContent.Member member = (DisNotifyContent.Member) accessIterator.next();
                            groupList.add(Long.valueOf(member.uid));
                            if (!originDiscussion.isInDiscussion(String.valueOf(member.uid))) {
                                resp.add(member);
                            }
                        }

                        this.fetchMissingUsers(groupList);
                        if (message.getConvType() != ZZMessage.ConvType.DISCUSSION) {
                            if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                                changedDiscussion = groupStore.addMembers(message.getTargetId(), resp, accessGroupNotify.getAvatarUrl());
                            }
                        }

                        shouldNotify = true;
                    }
                    break;
                // Stores the operator's new side. With notify set, the listener is skipped when
                // the operator is the current user: currentUid "100" with operator 100 sends
                // nothing, while operator 200 sends the update.
                case "switch_side":
                    DisSwitchSideNotify disSwitchSideNotify = (DisSwitchSideNotify) discussionNotifyMessage.getNotifyContent();
                    if (message.getConvType() == ZZMessage.ConvType.DISCUSSION) {
                    } else if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = DiscussionGroupStore.forUser(currentUid).updateMemberSide(message.getTargetId(), String.valueOf(((DiscussionNotifyMessage) message.getMsgContent()).getOperatorUid()), disSwitchSideNotify.side);
                    }
                    shouldNotify = true;
                    if (notify && TextUtils.equals(currentUid, String.valueOf(((DiscussionNotifyMessage) message.getMsgContent()).getOperatorUid()))) {
                        shouldNotify = false;
                    }
                    break;
                // Other notify kinds change no stored data, yet the listener still gets the stored
                // group.
                default:
                    shouldNotify = true;
                    break;
            }
        
            // The listener gets the store's result or the stored group, whichever the case left in
            // changedDiscussion.
            if (shouldNotify && this.handlerListener != null) {
                try {
                    this.handlerListener.onDiscussionUpdate(changedDiscussion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return changedDiscussion;
    }
    
    /**
     * For an ordinary message whose sender is not in the stored group, fetches the sender's
     * profile if missing and, in groups, adds the sender as a member, then tells the listener. The
     * new member gets an empty name and the side from the message extra; with no side the member
     * list passed to addMembers is empty.
     */
    private void notifyDiscussionSender(ZZMessage message, ZZDiscussion originDiscussion) {
        if (message.getMsgContent() != null && message.getMsgContent().getType() != null && !message.getMsgContent().getType().equals("discussion_notify") && originDiscussion != null) {
            if (!originDiscussion.isInDiscussion(String.valueOf(message.getSenderUid()))) {
                ZZDiscussion changedDiscussion = originDiscussion;
                List<Long> users = new ArrayList();
                List<DisNotifyContent.Member> members = new ArrayList();
                users.add(Long.valueOf(message.getSenderUid()));
                if (message.getMsgExtra() != null && !TextUtils.isEmpty(message.getMsgExtra().getSide())) {
                    // Integer.valueOf requires the side text to be numeric; other text throws
                    // NumberFormatException.
                    DisNotifyContent.Member newMember = new DisNotifyContent.Member(message.getSenderUid(), "", Integer.valueOf(message.getMsgExtra().getSide()).intValue());
                    members.add(newMember);
                }
                
                this.fetchMissingUsers(users);
                if (message.getConvType() != ZZMessage.ConvType.DISCUSSION) {
                    if (message.getConvType() == ZZMessage.ConvType.GROUP) {
                        changedDiscussion = DiscussionGroupStore.forUser(currentUid).addMembers(message.getTargetId(), members, originDiscussion.getAvatarUrl());
                    }
                }
                
                try {
                    if (this.handlerListener != null) {
                        this.handlerListener.onDiscussionUpdate(changedDiscussion);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Clears currentUid before anything else, so callbacks that run later use the empty uid. It
     * then calls connect on the manager with only a token callback, and the disconnect listener
     * runs only on that call's success; an ImException is logged.
     */
    @Override
    public void disconnect() throws RemoteException {
        currentUid = "";
        
        try {
            this.imClient.connect(new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    if (ImHandler.this.disconnectListener != null) {
                        ImHandler.this.disconnectListener.onDisconnect();
                    }
                    
                }
                
                @Override
                public void onFailure(Token token, int code) {
                }
            });
        } catch (ImException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * No callback is given; the only result is that a success writes false under accessRobotGroup
     * plus the current uid.
     */
    @Override
    public void accessRobotGroup(String gid) throws RemoteException {
        AccessRobotGroup.Req req = new AccessRobotGroup.Req(gid);
        Type type = (new TypeToken<Response<AccessRobotGroup.Resp>>() {
        }).getType();
        this.imClient.sendRequest("user.AccessRobotGroup", req, type, new ConnectionManager.ResponseCallback<AccessRobotGroup.Resp>() {
            @Override
            public void onSuccess(AccessRobotGroup.Resp resp) {
                PreferenceUtil.put(ImHandler.this.context, "accessRobotGroup" + currentUid, false);
            }
            
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
    
    @Override
    public void syncDuplicateMessages() throws RemoteException {
        // No request is sent; only the local store is read again.
        DeleteMessageStore.getInstance(this.context).reload();
    }
    
    /**
     * Sends a message and updates the same object from the reply before the callback gets it. The
     * server id replaces the local one, and an unset create time is taken from that id's ObjectId
     * time. The sameSide and side flags are copied into the extra. The message is not saved to the
     * repository here.
     */
    @Override
    public void sendMessage(final ZZMessage message, final ISendMessageCallback callback) throws RemoteException {
        AddMessage.Req req = new AddMessage.Req(message);
        Type type = (new TypeToken<Response<AddMessage.Resp>>() {
        }).getType();
        this.imClient.sendRequest("chat.AddMessage", req, type, new ConnectionManager.ResponseCallback<AddMessage.Resp>() {
            @Override
            public void onSuccess(AddMessage.Resp resp) {
                String newId = resp.id;
                if (!TextUtils.isEmpty(newId)) {
                    message.setId(newId);
                    if (message.getCreateTime() == 0L) {
                        ObjectId objectId = new ObjectId(newId);
                        message.setCreateTime(objectId.getDate().getTime());
                    }
                }
                
                //是否站同边
                if (!TextUtils.isEmpty(resp.sameSide)) {
                    // Only the string "1" gives true; "0" or any other non-empty value gives
                    // false, and an empty value leaves the flag unchanged. getMsgExtra must be
                    // non-null when either field is present.
                    message.getMsgExtra().setAllSameSide(resp.sameSide.equals("1") ? true : false);
                }
                
                //纷争中的边信息
                if (!TextUtils.isEmpty(resp.side)) {
                    message.getMsgExtra().setSide(resp.side);
                    // The raw content is rebuilt only when the side changes, so the stored raw
                    // form matches the new side.
                    message.getMsgExtra().generateRawContent();
                }
                
                try {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String errorMessage) {
                try {
                    if (callback != null) {
                        callback.onError(message, code, errorMessage);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Sends the given id to the server and, on success, passes the same id to markSent in the
     * repository. The callback must be non-null because it is called without a check.
     */
    @Override
    public void withdrawMessage(final String uid, final IGetDataCallback callback) throws RemoteException {
        final WithdrawMessage.Req req = new WithdrawMessage.Req(uid);
        Type type = (new TypeToken<Response<WithdrawMessage.Resp>>() {
        }).getType();
        this.imClient.sendRequest("chat.WithdrawMessage", req, type, new ConnectionManager.ResponseCallback<WithdrawMessage.Resp>() {
            @Override
            public void onSuccess(WithdrawMessage.Resp resp) {
                IMMessageRepository.getInstance(currentUid).markSent(uid);

                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Forwards a raw JSON request to any method path and returns the response body as a string,
     * without touching local stores; the callback must be non-null.
     */
    @Override
    public void getData(String urlPath, String jsonInfo, final GetDataCallback callback) throws RemoteException {
        Type type = (new TypeToken<Response<String>>() {
        }).getType();
        this.imClient.sendJsonRequest(urlPath, jsonInfo, type, new ConnectionManager.ResponseCallback<String>() {
            @Override
            public void onSuccess(final String responseData) {
                Logger2.debug("responseData " + responseData);
                
                try {
                    callback.onSuccess(responseData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * History pages go straight to the callback with their isFinish flag and are not saved
     * locally; the callback must be non-null.
     */
    @Override
    public void getHistoryMessageList(int convType, String targetUid, String lastId, final IGetHistoryMessageCallback callback) throws RemoteException {
        GetHistoryMessageList.Req req = new GetHistoryMessageList.Req(targetUid, convType, lastId);
        Type type = (new TypeToken<Response<GetHistoryMessageList.Resp>>() {
        }).getType();
        this.imClient.sendRequest("chat.GetHistoryMessageList", req, type, new ConnectionManager.ResponseCallback<GetHistoryMessageList.Resp>() {
            @Override
            public void onSuccess(GetHistoryMessageList.Resp resp) {
                try {
                    callback.onSuccess(resp.messageList.result, resp.messageList.pages.isFinish);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Has no callback. An empty or null id list sends nothing. On success the returned discussions
     * refresh the do-not-disturb state in DiscussionDb, each is sent to the listener, and member
     * profiles not yet stored are fetched.
     */
    @Override
    public void getDiscussions(List<String> discussionIds) throws RemoteException {
        if (discussionIds != null && discussionIds.size() != 0) {
            BatchGetDiscussionInfo.Req req = new BatchGetDiscussionInfo.Req(discussionIds);
            Type type = (new TypeToken<Response<BatchGetDiscussionInfo.Resp>>() {
            }).getType();
            this.imClient.sendRequest("discussion.BatchGetDiscussionInfo", req, type, new ConnectionManager.ResponseCallback<BatchGetDiscussionInfo.Resp>() {
                @Override
                public void onSuccess(BatchGetDiscussionInfo.Resp resp) {
                    if (resp.convDiscussions != null) {
                        DiscussionDb.forOwner(ImHandler.currentUid).refreshNotDisturb(resp.convDiscussions);
                        Iterator discussionIterator = resp.convDiscussions.iterator();
                        
                        while (discussionIterator.hasNext()) {
                            ZZDiscussion groupInfo = (ZZDiscussion) discussionIterator.next();
                            
                            try {
                                if (ImHandler.this.handlerListener != null) {
                                    ImHandler.this.handlerListener.onDiscussionUpdate(groupInfo);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        List<Long> uidList = new ArrayList();
                        Iterator groupIterator = resp.convDiscussions.iterator();
                        
                        while (groupIterator.hasNext()) {
                            ZZDiscussion discussion = (ZZDiscussion) groupIterator.next();
                            Iterator memberIterator = discussion.getMembers().iterator();
                            
                            while (memberIterator.hasNext()) {
                                ZZDiscussionUser user = (ZZDiscussionUser) memberIterator.next();
                                uidList.add(Long.valueOf(user.getUid()));
                            }
                        }
                        
                        ImHandler.this.fetchMissingUsers(uidList);
                    }
                    
                }
                
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }
    
    /**
     * Creates a discussion and stores it in DiscussionDb. Any initial messages are saved and
     * delivered before the callback gets the new discussion. Unlike the sync path, the listener
     * gets the server's list rather than what saveMessages returns.
     */
    @Override
    public void createDiscussion(String discussionName, List<String> uids, final ICreateDiscussionCallback callback) throws RemoteException {
        NewDiscussion.Req req = new NewDiscussion.Req(discussionName, uids);
        Type type = (new TypeToken<Response<NewDiscussion.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.NewDiscussion", req, type, new ConnectionManager.ResponseCallback<NewDiscussion.Resp>() {
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onSuccess(NewDiscussion.Resp resp) {
                DiscussionDb.forOwner(ImHandler.currentUid).saveDiscussion(resp.convDiscussion);
                if (resp.initMessages != null) {
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.initMessages);
                    ImHandler.this.notifyMessagesReceived(resp.initMessages);
                }
                
                try {
                    callback.onSuccess(resp.convDiscussion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * The local flag changes only after the server accepts it; the listener is told before the
     * callback. The reply is parsed as SetDiscussionNotDisturb.Resp. A RemoteException from the
     * listener skips the callback's success.
     */
    @Override
    public void setGroupIsNotDisturb(final String groupId, final boolean isNotDisturb, final IGetDataCallback callback) throws RemoteException {
        SetGroupNotDisturb.Req req = new SetGroupNotDisturb.Req(groupId, isNotDisturb);
        Type type = (new TypeToken<Response<SetDiscussionNotDisturb.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.SetUserDisturbStatus", req, type, new ConnectionManager.ResponseCallback<SetDiscussionNotDisturb.Resp>() {
            @Override
            public void onSuccess(SetDiscussionNotDisturb.Resp resp) {
                try {
                    DiscussionDb.forOwner(ImHandler.currentUid).setGroupNotDisturb(groupId, isNotDisturb);
                    ImHandler.this.handlerListener.onChangeDiscussionDisturb(groupId, isNotDisturb);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Only the verify message goes to the server; friendUid and remark are used only to mark the
     * local apply record as accept after success.
     */
    @Override
    public void acceptFriend(final long friendUid, String verifyMsg, final String remark, final IGetDataCallback callback) throws RemoteException {
        AcceptFriend.Req req = new AcceptFriend.Req(verifyMsg);
        Type type = (new TypeToken<Response<AcceptFriend.Resp>>() {
        }).getType();
        this.imClient.sendRequest("friend.AcceptFriend", req, type, new ConnectionManager.ResponseCallback<AcceptFriend.Resp>() {
            @Override
            public void onSuccess(AcceptFriend.Resp resp) {
                FriendApplyDb.forUser(currentUid).updateApplyStatus(friendUid, remark, "accept");
                
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * The reply is parsed as AcceptFriend.Resp; its isFriend flag and message go to the callback,
     * and the local apply record for friendUid is marked apply_sent.
     */
    @Override
    public void applyFriend(final long friendUid, String verifyMsg, final String remark, final IApplyFriendCallback callback) throws RemoteException {
        ApplyFriend.Req req = new ApplyFriend.Req(friendUid, verifyMsg, remark);
        Type type = (new TypeToken<Response<AcceptFriend.Resp>>() {
        }).getType();
        this.imClient.sendRequest("friend.ApplyFriend", req, type, new ConnectionManager.ResponseCallback<AcceptFriend.Resp>() {
            @Override
            public void onSuccess(AcceptFriend.Resp resp) {
                FriendApplyDb.forUser(currentUid).updateApplyStatus(friendUid, remark, "apply_sent");
                
                try {
                    callback.onSuccess(resp.isFriend, resp.message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * On success the discussion is deleted locally and the listener is told to drop its
     * conversation before the callback succeeds; a RemoteException from the listener skips the
     * callback.
     */
    @Override
    public void quitDiscussion(final String discussionId, final IGetDataCallback callback) throws RemoteException {
        QuitDiscussion.Req req = new QuitDiscussion.Req(discussionId);
        Type type = (new TypeToken<Response<QuitDiscussion.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.QuitDiscussion", req, type, new ConnectionManager.ResponseCallback<QuitDiscussion.Resp>() {
            @Override
            public void onSuccess(QuitDiscussion.Resp resp) {
                DiscussionDb.forOwner(ImHandler.currentUid).deleteDiscussion(discussionId);
                
                try {
                    ImHandler.this.handlerListener.onDeleteConversation(discussionId);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Same flow as setGroupIsNotDisturb, but through DiscussionDb and the discussion method path.
     */
    @Override
    public void setDiscussionIsNotDisturb(final String discussionId, final boolean isNotDisturb, final IGetDataCallback callback) throws RemoteException {
        SetDiscussionNotDisturb.Req req = new SetDiscussionNotDisturb.Req(discussionId, isNotDisturb);
        Type type = (new TypeToken<Response<SetDiscussionNotDisturb.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.SetUserDisturbStatus", req, type, new ConnectionManager.ResponseCallback<SetDiscussionNotDisturb.Resp>() {
            @Override
            public void onSuccess(SetDiscussionNotDisturb.Resp resp) {
                
                try {
                    DiscussionDb.forOwner(ImHandler.currentUid).setNotDisturb(discussionId, isNotDisturb);
                    ImHandler.this.handlerListener.onChangeDiscussionDisturb(discussionId, isNotDisturb);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * After success the members are added in DiscussionDb. The server's messages are saved and
     * delivered, then the listener gets the updated discussion before the callback.
     */
    @Override
    public void addDiscussionMember(final String discussionId, final List<String> addMembers, final IGetDataCallback callback) throws RemoteException {
        AddDiscussionMember.Req req = new AddDiscussionMember.Req(discussionId, addMembers);
        Type type = (new TypeToken<Response<AddDiscussionMember.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.AddDiscussionMember", req, type, new ConnectionManager.ResponseCallback<AddDiscussionMember.Resp>() {
            @Override
            public void onSuccess(AddDiscussionMember.Resp resp) {
                ZZDiscussion discussion = DiscussionDb.forOwner(ImHandler.currentUid).addMembers(discussionId, addMembers);
                IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                ImHandler.this.notifyMessagesReceived(resp.messages);
                
                try {
                    ImHandler.this.handlerListener.onDiscussionUpdate(discussion);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Mirror of addDiscussionMember: members are removed locally, the server's messages saved and
     * delivered, then the listener and callback are told.
     */
    @Override
    public void removeDiscussionMember(final String discussionId, final List<String> removeMembers, final IGetDataCallback callback) throws RemoteException {
        RemoveDiscussionMember.Req req = new RemoveDiscussionMember.Req(discussionId, removeMembers);
        Type type = (new TypeToken<Response<RemoveDiscussionMember.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.RemoveDiscussionMember", req, type, new ConnectionManager.ResponseCallback<RemoveDiscussionMember.Resp>() {
            @Override
            public void onSuccess(RemoveDiscussionMember.Resp resp) {
                ZZDiscussion discussion = DiscussionDb.forOwner(ImHandler.currentUid).removeMembers(discussionId, removeMembers);
                IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                ImHandler.this.notifyMessagesReceived(resp.messages);
                
                try {
                    ImHandler.this.handlerListener.onDiscussionUpdate(discussion);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * On success the group is deleted from DiscussionGroupStore and the listener drops the
     * conversation before the callback succeeds.
     */
    @Override
    public void quitGroup(final String groupId, String reason, final IGetDataCallback callback) throws RemoteException {
        QuitGroup.Req req = new QuitGroup.Req(groupId, reason);
        Type type = (new TypeToken<Response<QuitGroup.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.QuitGroup", req, type, new ConnectionManager.ResponseCallback<QuitGroup.Resp>() {
            @Override
            public void onSuccess(QuitGroup.Resp resp) {
                DiscussionGroupStore.forUser(ImHandler.currentUid).deleteDiscussion(groupId);
                
                try {
                    ImHandler.this.handlerListener.onDeleteConversation(groupId);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Each returned message is applied to the stored group before saving. The group is read again
     * for every message, so each sees the previous one's change. The callback succeeds even when
     * the reply carries no messages.
     */
    @Override
    public void addGroupMember(final String groupId, List<String> addMemberList, String ancient_id, final IGetDataCallback callback) throws RemoteException {
        AddGroupMember.Req req = new AddGroupMember.Req(groupId, addMemberList, ancient_id);
        Type type = (new TypeToken<Response<AddGroupMember.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.AddGroupMember", req, type, new ConnectionManager.ResponseCallback<AddGroupMember.Resp>() {
            @Override
            public void onSuccess(AddGroupMember.Resp resp) {
                if (resp != null && resp.messages != null) {
                    Iterator iterator = resp.messages.iterator();
                    
                    while (iterator.hasNext()) {
                        ZZMessage zzMessage = (ZZMessage) iterator.next();
                        ImHandler.this.applyDiscussionNotify(zzMessage, DiscussionGroupStore.forUser(ImHandler.currentUid).getDiscussion(groupId));
                    }
                    
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                }
                
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Same request type and flow as addGroupMember, but sent to the access-group method path.
     */
    @Override
    public void accessGroupMember(final String groupId, List<String> accessMemberList, String ancient_id, final IGetDataCallback callback) throws RemoteException {
        AddGroupMember.Req req = new AddGroupMember.Req(groupId, accessMemberList, ancient_id);
        Type type = (new TypeToken<Response<AddGroupMember.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.AccessGroup", req, type, new ConnectionManager.ResponseCallback<AddGroupMember.Resp>() {
            @Override
            public void onSuccess(AddGroupMember.Resp resp) {
                if (resp != null && resp.messages != null) {
                    Iterator iterator = resp.messages.iterator();
                    
                    while (iterator.hasNext()) {
                        ZZMessage zzMessage = (ZZMessage) iterator.next();
                        ImHandler.this.applyDiscussionNotify(zzMessage, DiscussionGroupStore.forUser(ImHandler.currentUid).getDiscussion(groupId));
                    }
                    
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                }
                
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Same flow as addGroupMember: notify messages update the stored group one by one, then are
     * saved and delivered.
     */
    @Override
    public void removeGroupMember(final String groupId, List<String> removeMemberList, String ancient_id, final IGetDataCallback callback) throws RemoteException {
        RemoveGroupMember.Req req = new RemoveGroupMember.Req(groupId, removeMemberList, ancient_id);
        Type type = (new TypeToken<Response<RemoveGroupMember.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.RemoveGroupMember", req, type, new ConnectionManager.ResponseCallback<RemoveGroupMember.Resp>() {
            @Override
            public void onSuccess(RemoveGroupMember.Resp resp) {
                if (resp != null && resp.messages != null) {
                    Iterator iterator = resp.messages.iterator();
                    
                    while (iterator.hasNext()) {
                        ZZMessage zzMessage = (ZZMessage) iterator.next();
                        ImHandler.this.applyDiscussionNotify(zzMessage, DiscussionGroupStore.forUser(ImHandler.currentUid).getDiscussion(groupId));
                    }
                    
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                }
                
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Renames locally only after success, saves and delivers any returned messages, then tells the
     * listener and the callback.
     */
    @Override
    public void renameDiscussion(final String discussionId, final String discussionName, final IGetDataCallback callback) throws RemoteException {
        ModifyDiscussionName.Req req = new ModifyDiscussionName.Req(discussionId, discussionName);
        Type type = (new TypeToken<Response<ModifyDiscussionName.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.ModifyDiscussionName", req, type, new ConnectionManager.ResponseCallback<ModifyDiscussionName.Resp>() {
            @Override
            public void onSuccess(ModifyDiscussionName.Resp resp) {
                ZZDiscussion discussion = DiscussionDb.forOwner(ImHandler.currentUid).updateDiscussionName(discussionId, discussionName);
                if (resp != null && resp.messages != null) {
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                }
                
                try {
                    ImHandler.this.handlerListener.onDiscussionUpdate(discussion);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Here the callback succeeds before the local update. The stored name is changed and the
     * returned object is flagged with setCanNotUpdate(true) before it reaches the listener.
     * updateGroupName must return a non-null group.
     */
    @Override
    public void renameGroup(final String groupId, final String groupName, final IGetDataCallback callback) throws RemoteException {
        ModifyGroupName.Req req = new ModifyGroupName.Req(groupId, groupName);
        Type type = (new TypeToken<Response<ModifyGroupName.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.ModifyGroupName", req, type, new ConnectionManager.ResponseCallback<ModifyGroupName.Resp>() {
            @Override
            public void onSuccess(ModifyGroupName.Resp resp) {
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
                ZZDiscussion discussion = DiscussionGroupStore.forUser(ImHandler.currentUid).updateGroupName(groupId, groupName);
                discussion.setCanNotUpdate(true);
                if (resp != null && resp.messages != null) {
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                }
                
                try {
                    ImHandler.this.handlerListener.onDiscussionUpdate(discussion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Updates only the current user's nickname in the local discussion once the server accepts it.
     */
    @Override
    public void modifyMyDiscussionNickName(final String discussionId, final String nickName, final IGetDataCallback callback) throws RemoteException {
        ModifyUserDiscussionNickName.Req req = new ModifyUserDiscussionNickName.Req(discussionId, nickName);
        Type type = (new TypeToken<Response<ModifyUserDiscussionNickName.Resp>>() {
        }).getType();
        this.imClient.sendRequest("discussion.ModifyUserDiscussionNickname", req, type, new ConnectionManager.ResponseCallback<ModifyUserDiscussionNickName.Resp>() {
            @Override
            public void onSuccess(ModifyUserDiscussionNickName.Resp resp) {
                ZZDiscussion discussion = DiscussionDb.forOwner(ImHandler.currentUid).updateMemberNickName(discussionId, ImHandler.currentUid, nickName);
                
                try {
                    ImHandler.this.handlerListener.onDiscussionUpdate(discussion);
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Marks the same ids as read locally only after the server accepts them.
     */
    @Override
    public void UpdateMessageIsRead(final List<String> ids, final IGetDataCallback callback) throws RemoteException {
        UpdateMessageIsRead.Req req = new UpdateMessageIsRead.Req(ids);
        Type type = (new TypeToken<Response<UpdateMessageIsRead.Resp>>() {
        }).getType();
        this.imClient.sendRequest("chat.UpdateMessageIsRead", req, type, new ConnectionManager.ResponseCallback<UpdateMessageIsRead.Resp>() {
            @Override
            public void onSuccess(UpdateMessageIsRead.Resp resp) {
                IMMessageRepository.getInstance(ImHandler.currentUid).markRead(ids);

                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * Applies each returned notify with notify set to true, so the user's own switch does not fire
     * onDiscussionUpdate. The callback succeeds before the messages are saved and delivered. A
     * reply without messages is reported as failure code 0 with an empty message.
     */
    @Override
    public void switchGroupSide(final String groupId, int side, final IGetDataCallback callback) throws RemoteException {
        // The request takes the side first and the group id second.
        SwitchGroupSide.Req req = new SwitchGroupSide.Req(side, groupId);
        Type type = (new TypeToken<Response<SwitchGroupSide.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.SwitchGroupSide", req, type, new ConnectionManager.ResponseCallback<SwitchGroupSide.Resp>() {
            @Override
            public void onSuccess(SwitchGroupSide.Resp resp) {
                if (resp != null && resp.messages != null) {
                    Iterator iterator = resp.messages.iterator();
                    
                    while (iterator.hasNext()) {
                        ZZMessage zzMessage = (ZZMessage) iterator.next();
                        ImHandler.this.applyDiscussionNotify(zzMessage, DiscussionGroupStore.forUser(ImHandler.currentUid).getDiscussion(groupId), true);
                    }
                    
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.messages);
                    ImHandler.this.notifyMessagesReceived(resp.messages);
                } else {
                    try {
                        callback.onFailed(0, "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Same flow as createDiscussion, but the new group is stored in DiscussionGroupStore.
     */
    @Override
    public void createGroup(String groupName, String avatarUrl, List<String> initMembers, final ICreateDiscussionCallback callback) throws RemoteException {
        NewGroup.Req req = new NewGroup.Req(groupName, avatarUrl, initMembers);
        Type type = (new TypeToken<Response<NewGroup.Resp>>() {
        }).getType();
        this.imClient.sendRequest("group.NewGroup", req, type, new ConnectionManager.ResponseCallback<NewGroup.Resp>() {
            @Override
            public void onFailure(int code, String message) {
                try {
                    callback.onFailed(code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onSuccess(NewGroup.Resp resp) {
                DiscussionGroupStore.forUser(ImHandler.currentUid).saveDiscussion(resp.convDiscussion);
                if (resp.initMessages != null) {
                    IMMessageRepository.getInstance(ImHandler.currentUid).saveMessages(resp.initMessages);
                    ImHandler.this.notifyMessagesReceived(resp.initMessages);
                }
                
                try {
                    callback.onSuccess(resp.convDiscussion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    public interface DisconnectListener {
        void onDisconnect();
    }
    
    /**
     * Set when fetchMessages sends a page. It is cleared after the last page, on a reply without a
     * message list, or on failure. syncChatMessages reads it to avoid starting a second pass.
     */
    private boolean isSyncingMessages;
    // set when a sync notify arrives while a message sync is still running
    private boolean pendingMessageSync;
}
