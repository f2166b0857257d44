/*
 * Keeps one process-wide entry point to an instant-messaging service that is bound over Android
 * IPC, plus the per-user local stores for conversations, messages, friends, applies and groups.
 * Server-bound requests go through remoteHandler with binder stub callbacks, and their results are
 * forwarded to the caller's callback or posted on EventBus. Local reads and writes go to stores
 * keyed by currentUid. The expected order is init, then connect: connect binds the service when
 * needed and queues itself until the binder arrives, and disconnect tears this down. Shared state
 * is the nullable binder, currentUid, the pendingUids set that stops repeat server history
 * fetches, and the static tcpHostInfo that connect requires.
 */
package com.ralrelio.zhizhi.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.im.MessageCallbacks.StatusCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.ConnectCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.DiscussionCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.DiscussionListCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.FailureCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.FriendApplyListCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.LoginCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.LogoutCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.MessageListCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.MessagePageCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.RequestCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.SendCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.SyncCallback;
import com.ralrelio.zhizhi.im.MessageCallbacks.TextResultCallback;
import com.ralrelio.zhizhi.im.db.ConversationDb;
import com.ralrelio.zhizhi.im.db.DiscussionDb;
import com.ralrelio.zhizhi.im.db.DiscussionGroupStore;
import com.ralrelio.zhizhi.im.db.FriendApplyDb;
import com.ralrelio.zhizhi.im.db.FriendDb;
import com.ralrelio.zhizhi.im.db.IMMessageRepository;
import com.ralrelio.zhizhi.im.db.model.SearchGroupModel;
import com.ralrelio.zhizhi.im.ipc.IMService;
import com.ralrelio.zhizhi.im.model.GetDataCallback;
import com.ralrelio.zhizhi.im.model.IApplyFriendCallback;
import com.ralrelio.zhizhi.im.model.IConversationTarget;
import com.ralrelio.zhizhi.im.model.ICreateDiscussionCallback;
import com.ralrelio.zhizhi.im.model.IGetDataCallback;
import com.ralrelio.zhizhi.im.model.IGetHistoryMessageCallback;
import com.ralrelio.zhizhi.im.model.IHandler;
import com.ralrelio.zhizhi.im.model.ISendMessageCallback;
import com.ralrelio.zhizhi.im.model.OnHandlerListener;
import com.ralrelio.zhizhi.im.model.TCPHostInfo;
import com.ralrelio.zhizhi.im.model.ZZConversation;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.CommandMessage;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelChooseMessage;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.SwitchGroupSideEvent;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.ChangeDiscussionDisturbEvent;
import com.ralrelio.zhizhi.model.event.im.ConnectStateChangeEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteConversationEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteMessageEvent;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeListUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeReadEvent;
import com.ralrelio.zhizhi.model.event.im.GroupDetailDiscussionUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.IMUserInfoUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.KickOffEvent;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.model.event.im.MessageSentEvent;
import com.ralrelio.zhizhi.model.event.im.MessageUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.ModifyMessageEvent;
import com.ralrelio.zhizhi.model.event.im.NewMessageEvent;
import com.ralrelio.zhizhi.model.event.im.UpdateParallelMessageEvent;
import com.ralrelio.zhizhi.model.friend.FriendApply;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.environment.EnvironmentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ImManager {
    
    /**
     * Receives the binder after bindService. It wraps the binder as an IHandler proxy, replays a
     * connect that was queued while binding, and resets the environment config. When the service
     * connection is lost, it drops the proxy so remote calls fall back to their unbound paths.
     */
    private class ImServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assigned before the queued connect is posted, so the replayed connect finds a binder
            // and takes its remote branch instead of binding and queueing again.
            remoteHandler = IHandler.Stub.asInterface(service);
            // The task is posted to the main looper rather than run inline. pendingConnect is not
            // cleared here; the remote connect callbacks clear it once an outcome arrives.
            if (pendingConnect != null) {
                mainHandler.post(pendingConnect);
            }
            EnvironmentConfig.useDefaultEnvironment(appContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Every method that checks remoteHandler for null now takes its unbound path until a
            // new bind succeeds.
            remoteHandler = null;
        }
    }

    /**
     * The holder class creates the instance lazily the first time getInstance runs, and the JVM's
     * class-initialization rules keep that creation to a single thread.
     */
    private static class SingletonHolder {
        static ImManager instance = new ImManager();
    }

    /**
     * Captures the arguments of a connect that had to wait for binding. It is static, so when it
     * replays it reaches the manager through getInstance.
     */
    private static class ConnectTask implements Runnable {
        String uid;
        ConnectCallback listener;
        ConnectTask(String uid, ConnectCallback listener) {
            this.uid = uid;
            this.listener = listener;
        }

        @Override
        public void run() {
            getInstance().connect(uid, listener);
        }
    }

    // pendingUids保存远程已没有更多历史消息可拉取之外、无需再次远程拉取的会话ID
    private Set<String> pendingUids = Collections.synchronizedSet(new HashSet<String>());
    // 切换主线程
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context set by init. bindImService, disconnect, message content generation and
     * uploads all read it, so init must run before connect.
     */
    private Context appContext;
    /**
     * A single instance is used for both bindService and unbindService; Android matches the unbind
     * to the bind by this object.
     */
    private ImServiceConnection serviceConnection = new ImServiceConnection();
    /**
     * Owner key passed to every per-user store. init sets it only when its argument is non-null,
     * connect overwrites it, and disconnect sets it to an empty string.
     */
    private String currentUid;
    /**
     * Proxy to the bound service. It is null before binding, after disconnect and after
     * onServiceDisconnected, and most remote methods check it first.
     */
    private IHandler remoteHandler;
    /**
     * Holds the latest connect made while unbound. A second connect before binding finishes
     * replaces it, so only the newest uid and listener are replayed.
     */
    private ConnectTask pendingConnect;
    
    /**
     * 当前TCP连接主机
     */
    public static TCPHostInfo tcpHostInfo;

    /**
     * Only SingletonHolder calls this, so getInstance is the sole way to reach the manager.
     */
    private ImManager() {
        // Prevent from instantiation.
    }

    public static ImManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Removes from list the messages whose id also appears in tagert.
     * @param list all messages
     * @param tagert messages to compare against
     * @return filterd list
     */
    private List<ZZMessage> removeMessagesIn(List<ZZMessage> list,
                                             List<ZZMessage> tagert) {
        // For each message in list, the loop scans tagert for an equal id. On the first match it
        // removes that message and restarts the whole scan recursively, because removing inside a
        // for-each would break the running iterator. The same list object is changed and returned.
        // Example: list ids a, b, c with tagert b removes b, then the rescan of a, c finds no
        // match and returns a, c. Recursion depth equals the number of removals.
        for (ZZMessage m : list) {
            for (ZZMessage m2 : tagert) {
                if (m2.getId().equals(m.getId())) {
                    list.remove(m);
                    return removeMessagesIn(list, tagert);
                }
            }
        }
        return list;
    }

    /**
     * Builds a new list without ignorable notifications, fills in each message's sender as a
     * ZZFriend, and hands the list to the callback together with the two flags. The flags pass
     * through unchanged, so their meaning depends on what each caller puts in which position.
     */
    private void dispatchMessages(List<ZZMessage> list, boolean repair,
                                  boolean hasMore, MessageListCallback callback) {
        List<ZZMessage> messages = new ArrayList<>();
        for (ZZMessage message : list) {
            // Skipped messages reach neither the sender lookup nor the callback, which matches the
            // filter in onReceived.
            if (IMMessageRepository.isIgnorableNotify(message)) {
                continue;
            }
            messages.add(message);
        }
        // 获取发送者信息，优先使用缓存数据
        Set<String> senderUids = new HashSet<>();
        for (ZZMessage message : messages) {
            // A sender uid of 0 counts as no sender. Such messages keep whatever user they already
            // had.
            if (message.getSenderUid() != 0) {
                senderUids.add(String.valueOf(message.getSenderUid()));
            }
        }
        // One batched cache lookup covers every sender. Uids missing from the returned map leave
        // their messages without a user.
        Map<String, ZZFriend> friendMap = FriendCache.getInstance().getFriends(currentUid, senderUids);
        // 自己发的消息使用当前用户信息
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Built once per dispatch from the current profile and compared with each sender as a
        // string.
        ZZFriend self = new ZZFriend(userInfo);
        // 填入每条消息的用户信息
        for (ZZMessage message : messages) {
            if (message.getSenderUid() != 0) {
                String uid = String.valueOf(message.getSenderUid());
                // Checked before the friend map, so the user's own messages show the current
                // profile even when the cache also has an entry for that uid.
                if (uid.equals(self.getUid())) {
                    // 自己的消息，使用自己的Friend
                    message.setUser(self);
                    continue;
                }
                ZZFriend friend = friendMap.get(uid);
                if (friend != null) {
                    message.setUser(friend);
                }
            }
        }
        // The callback receives the filtered copy, not the list that was passed in.
        callback.onSuccess(messages, repair, hasMore);
    }

    /**
     * 连接结果及耗时，当前不做处理
     */
    private void onConnectTimed(boolean connected, long cost) {

    }

    /**
     * Refreshes the conversation after a message has gone. getLastMessage supplies the message
     * that should now stand as the conversation's latest. If none is left, a placeholder with the
     * deleted message's conversation type, target, sender, self-send flag and create time is
     * built, so the conversation row can still be rewritten.
     */
    private void deleteMessageLocally(ZZMessage message) {
        ZZMessage msg = IMMessageRepository.getInstance(currentUid).getLastMessage(message);
        // Null means no other message remains for this conversation in the repository.
        if (msg == null) {
            msg = new ZZMessage();
            // 会话类型
            msg.setConvType(message.getConvType());
            // 会话目标
            msg.setTargetId(message.getTargetId());
            // 发送人
            msg.setSenderUid(message.getSenderUid());
            msg.setSelfSend(message.isSelfSend());
            msg.setCreateTime(message.getCreateTime());
        }
        // Passes true as the second argument, whereas clearConversation passes false for the same
        // call.
        ConversationDb.forOwner(currentUid).saveMessage(msg, true);

        // Notify message deletion in eventbus.
        DeleteMessageEvent deleteEvent = new DeleteMessageEvent(msg);
        // The event carries the replacement last message or placeholder, not the message that was
        // deleted.
        EventBus.getDefault().post(deleteEvent);
    }

    /**
     * 连接IM服务
     */
    private void bindImService() {
        // Binds only when no proxy exists and the current process name equals the package name.
        // Other processes of the app skip binding, so any connect they queue waits with no bind
        // under way.
        if (remoteHandler == null) {
            String processName = AppUtils.getProcessName(appContext);
            String packageName = appContext.getPackageName();
            // A process whose name differs from the package name, such as one declared with a
            // suffix after the package, fails this test.
            if (processName != null && packageName != null
                    && packageName.equals(processName)) {
                Intent intent = new Intent(appContext, IMService.class);
                try {
                    // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later in
                    // onServiceConnected, not on return from this call.
                    appContext.bindService(intent,
                                           serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    // When the bind is refused, remoteHandler stays null and the queued connect
                    // waits.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Installs one listener stub on the service that turns each server push into an EventBus post
     * or a local store update. These callbacks are not moved to mainHandler, so subscribers run on
     * the thread that delivers them unless they pick a thread mode.
     */
    private void registerListener() {
        if (remoteHandler != null) {
            try {
                remoteHandler.setOnHandlerListener(new OnHandlerListener.Stub() {
                    @Override
                    public void onChangeDiscussionDisturb(String targetId, boolean value) {
                        // Forwards the target id and the new flag unchanged.
                        EventBus.getDefault().post(new ChangeDiscussionDisturbEvent(targetId,value));
                    }

                    @Override
                    public void onConnectStateChange(byte state) throws RemoteException {

                        // The state byte is forwarded as received; checkNetworkAvailable later
                        // reads states through getConnectState.
                        EventBus.getDefault().post(new ConnectStateChangeEvent(state));
                    }

                    @Override
                    public void onDeleteConversation(String targetId) throws RemoteException {
                        EventBus.getDefault().post(new DeleteConversationEvent(targetId));
                    }

                    @Override
                    public void onDiscussionUpdate(ZZDiscussion discussion) throws RemoteException {
                        // Null discussions are dropped. The detail-page event is posted only when
                        // the discussion is updatable and a subscriber exists, which spares
                        // building and posting an event nobody handles.
                        if(discussion!=null) {
                            EventBus.getDefault().post(new DiscussionUpdateEvent(discussion));
                            if(!discussion.isCanNotUpdate()&&EventBus.getDefault().hasSubscriberForEvent(GroupDetailDiscussionUpdateEvent.class)){
                                EventBus.getDefault().post(new GroupDetailDiscussionUpdateEvent(discussion));
                            }
                        }
                    }

                    @Override
                    public void onFriendApplyChange() throws RemoteException {
                        // A single apply change produces two events: one to reload the apply list
                        // and one to refresh the read state.
                        EventBus.getDefault().post(new FriendApplyChangeListUpdateEvent());
                        EventBus.getDefault().post(new FriendApplyChangeReadEvent());
                    }

                    @Override
                    public void onGameNotify(String title, String content) throws RemoteException {

                    }

                    @Override
                    public void onKickOff() throws RemoteException {
                        // Only the event is posted; this class does not disconnect or clear state
                        // on a kick.
                        EventBus.getDefault().post(new KickOffEvent());
                    }

                    @Override
                    public void onReceiveCommand(ZZMessage message) throws RemoteException {
                        // The content is cast to CommandMessage without a type check, so command
                        // pushes are expected to carry that content type. Command types other than
                        // the three cases are ignored.
                        if (message != null && message.getMsgContent() != null) {
                            switch (((CommandMessage)message.getMsgContent()).getCommandType()) {
                                // Reads choose_index as a string and parses it. For example, "2"
                                // becomes 2. The UI event is posted first, then saveDraft stores
                                // the choice in the local repository.
                                case "parallel":
                                    String index = (String) ((CommandMessage)message.getMsgContent()).getContent().get("choose_index");
                                    String content = (String) ((CommandMessage)message.getMsgContent()).getContent().get("content");
                                    EventBus.getDefault().post(new UpdateParallelMessageEvent(((CommandMessage)message.getMsgContent()).getMessageId(), content, Integer.parseInt(index)));
                                    // 更新本地
                                    ImManager.getInstance().saveDraft(
                                            ((CommandMessage)message.getMsgContent()).getMessageId(),
                                            content,
                                            Integer.parseInt(index));
                                    break;
                                // clearConversation runs before the message is read back by server
                                // id, so the store update is in place before the recall event
                                // carries that message out.
                                case "withdraw":
                                    // 使用指令撤回
                                    ImManager.getInstance().clearConversation(
                                            ((CommandMessage)message.getMsgContent()).getMessageId());
                                    ZZMessage msg = ImManager.getInstance().getMessageById(
                                            ((CommandMessage)message.getMsgContent()).getMessageId());
                                    MessageRecallEvent recallEvent = new MessageRecallEvent(msg);
                                    EventBus.getDefault().post(recallEvent);
                                    break;
                                // Persists msg_content and msg_type through saveMessageContent,
                                // then reads the same two keys again for the event. Store and UI
                                // therefore receive the same values.
                                case "modify_message":
                                    ImManager.getInstance().saveMessageContent(
                                            ((CommandMessage)message.getMsgContent()).getMessageId(),
                                            ((CommandMessage)message.getMsgContent()).getContent());
                                    String content_ = (String) ((CommandMessage)message.getMsgContent()).getContent().get("msg_content");
                                    String type = (String) ((CommandMessage)message.getMsgContent()).getContent().get("msg_type");
                                    ModifyMessageEvent modifyEvent = new ModifyMessageEvent(
                                            ((CommandMessage)message.getMsgContent()).getMessageId(),
                                            content_,
                                            type
                                    );
                                    EventBus.getDefault().post(modifyEvent);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onReceived(ZZMessage message) throws RemoteException {
                        // Messages with an invalid conversation type or an ignorable notification
                        // are not announced. This is the same ignorable-notify filter that
                        // dispatchMessages applies to loaded pages.
                        if(message.isConvTypeValid()&& !IMMessageRepository.isIgnorableNotify(message)) {
                            NewMessageEvent messageEvent = new NewMessageEvent(message);
                            EventBus.getDefault().post(messageEvent);
                        }
                    }

                    @Override
                    public void onUserInfoUpdate(List<ZZFriend> friendList) throws RemoteException {
                        // The event is posted before FriendCache is updated. A subscriber that
                        // runs during the post and reads the cache may therefore still see the
                        // older entries.
                        EventBus.getDefault().post(new IMUserInfoUpdateEvent(friendList));
                        FriendCache.getInstance().putFriends(friendList);
                    }

                    @Override
                    public void onXdpNotify(String title, String content) throws RemoteException {
                        // Title and content are passed unchanged to PushCommandDispatcher.
                        PushCommandDispatcher.getInstance().dispatch(title, content);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterListener() {
        if (remoteHandler != null) {
            try {
                // disconnect calls this before it asks the service to disconnect and before it
                // unbinds.
                remoteHandler.setOnHandlerListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no proxy this returns false and shows no toast. With a proxy, only states 0 and 5 count
     * as usable; any other state shows a toast and returns false. Callers pair a false result with
     * callback.onError(0, "").
     */
    private boolean checkNetworkAvailable() {
        if (remoteHandler != null) {
            // getConnectState is queried twice, once per comparison. When a query fails it yields
            // 3, which falls into the toast branch.
            if (getConnectState() == 0
                    || getConnectState() == 5) {
                return true;
            } else {
                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext().getApplicationContext(), "emm网络未连接");
            }
        }
        return false;
    }

    /**
     * 获取会话
     */
    public ZZConversation getConversation(String targetId, int convType) {
        // A local lookup only. currentUid selects which owner's conversation store is read.
        return ConversationDb.forOwner(currentUid).getConversation(targetId, convType);
    }

    /**
     * 根据ID获取讨论组信息
     */
    public ZZDiscussion findDiscussion(String discussionId) {
        // Reads the local store only, because remoteFirst is false. It still returns null while
        // unbound, because getDiscussion checks the proxy first.
        return getDiscussion(discussionId, false);
    }

    /**
     * Returns null while unbound, even when DiscussionDb holds the record. On a local miss with
     * remoteFirst set, it asks the service for the discussion but does not wait, so this call
     * still returns null.
     */
    public ZZDiscussion getDiscussion(String discussionId, boolean remoteFirst) {
        if (remoteHandler == null) {
            return null;
        }
        ZZDiscussion discussion = DiscussionDb.forOwner(currentUid).getDiscussion(discussionId);
        if (discussion == null && remoteFirst) {
            // 远程获取群信息
            ArrayList<String> arr = new ArrayList<String>(){
                {
                    add(discussionId);
                }
            };
            try {
                remoteHandler.getDiscussions(arr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return discussion;
    }

    public ArrayList<ZZMessage> getMessages(int convType, String targetId) {
        IMMessageRepository impl = IMMessageRepository.getInstance(currentUid);
        // Delegates to the repository's getImageMessages for this conversation.
        return impl.getImageMessages(convType, targetId);
    }

    public List<ZZFriend> getFriends(int convType) {
        // The friend store is filtered by the given conversation type.
        return FriendDb.forUser(currentUid).getFriends(convType);
    }

    /**
     * 根据UID获取好友
     */
    public List<ZZFriend> getFriendsByUids(List<String> uids) {
        // Duplicate uids collapse in the set. The result follows the map's value order, not the
        // order of uids, and uids with no stored friend are left out. Example: a, b, a with only a
        // stored gives one friend.
        Set<String> idSet = new HashSet<>(uids);
        Map<String, ZZFriend> map = FriendDb.forUser(currentUid).getFriendsByIds(idSet);
        return new ArrayList<>(map.values());
    }
    
    public void updateLocalMessageStatus(int targetType,
                                         String targetId, int mentioned) {
        // Stores the mentioned value for this conversation through setMentionedTime.
        ConversationDb.forOwner(currentUid).setMentionedTime(targetType, targetId, mentioned);
    }

    /**
     * Loads messages from the local store or from the server.
     */
    public void loadMessages(final int convType,
                             final String targetId,
                             ZZMessage last,
                             final String startId,
                             final int count,
                             boolean fromServer,
                             final MessageListCallback callback) {
        // With fromServer set, the local store is skipped. The server page for startId is fetched,
        // cleaned, saved as history and dispatched with true in the repair position and the
        // server's hasMore.
        if (fromServer) {
            // 直接从服务器拉取
            fetchHistoryMessages(convType, targetId, startId, new MessagePageCallback() {
                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(List<ZZMessage> messages, boolean hasMore) {
                    if (messages != null && messages.size() > 0) {
                        // 存入消息
                        List<ZZMessage> parallels = new ArrayList<>();
                        // Self-sent ParallelChooseMessage entries are collected first and removed
                        // in one removeAll, so they are neither saved nor shown and the list is
                        // not changed while it is being iterated.
                        for (ZZMessage message : messages) {
                            if (message.getMsgContent() instanceof ParallelChooseMessage
                                    && message.isSelfSend()) {
                                parallels.add(message);
                            }
                        }
                        messages.removeAll(parallels);

                        IMMessageRepository
                                .getInstance(currentUid)
                                .saveHistoryMessages(messages);
                    }
                    // A null server page becomes an empty list, so the caller gets onSuccess with
                    // no messages rather than a failure.
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    dispatchMessages(messages, true, hasMore, callback);
                }
            });
            return;
        }
        // 首先加载本地消息
        IMMessageRepository
                .getInstance(currentUid)
                .loadMessages(convType, targetId, last, count, new MessagePageCallback() {
            @Override
            public void onFailure() {
                callback.onFailure();
            }

            // hasMore is true when the page reaches the oldest stored message. The local page is
            // returned alone when older local history remains, when it filled the requested count,
            // or when targetId is in pendingUids. For example, with count 20, a full page of 20
            // stops here, while 7 messages with hasMore true go on to a server fetch.
            @Override
            public void onSuccess(final List<ZZMessage> messages, final boolean hasMore) {
                if (!hasMore ||
                        messages.size() == count ||
                        pendingUids.contains(targetId)) {
                    // 当前无需多次拉取
                    dispatchMessages(messages, hasMore, false, callback);
                    return;
                }
                // 更新历史消息
                String fetchId = startId;
                if (messages.size() > 0) {
                    fetchId = messages.get(0).getId();
                }
                fetchHistoryMessages(convType, targetId, fetchId, new MessagePageCallback() {
                    @Override
                    public void onFailure() {
                        // A server failure still delivers the local page with true and false for
                        // the flags; the caller's onFailure is not called on this path.
                        dispatchMessages(messages, true, false, callback);
                    }

                    @Override
                    public void onSuccess(List<ZZMessage> messages2, boolean hasMore2) {
                        // Starts as the local page, so an empty or null server answer delivers the
                        // local messages alone.
                        List<ZZMessage> tmp = messages;
                        if (messages2 != null && messages2.size() > 0) {
                            // 去重并存入历史消息
                            messages2 = removeMessagesIn(messages2, messages);
                            // 剔除自己发的方案
                            List<ZZMessage> parallels = new ArrayList<>();
                            for (ZZMessage message : messages2) {
                                if (message.getMsgContent() instanceof ParallelChooseMessage
                                        && message.isSelfSend()) {
                                    parallels.add(message);
                                }
                            }
                            messages2.removeAll(parallels);

                            // 写入本地
                            IMMessageRepository
                                    .getInstance(currentUid)
                                    .saveHistoryMessages(messages2);
                            // Only the new server messages were saved; the local page is appended
                            // after them. Continuing the example, the result is m3, m4, m5, m6.
                            messages2.addAll(messages);
                            tmp = messages2;
                        }
                        dispatchMessages(tmp, true, hasMore2, callback);
                        // hasMore2 carries the server's is_finish: once the server has no more
                        // history for targetId, later loads for it stay local. removeTypingState
                        // and disconnect take it out of pendingUids again.
                        if (hasMore2) {
                            pendingUids.add(targetId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改最后阅读时间
     */
    public void updateReadTime(final int convType, final String targetId, final String readMessageId, long lastReadTime) {
        // The read message id and read time are stored through the conversation store's
        // four-argument saveDraft.
        ConversationDb.forOwner(currentUid).saveDraft(convType, targetId, readMessageId, lastReadTime);
    }

    /**
     * 拉取历史消息
     */
    public void fetchHistoryMessages(final int convType,
                                     final String targetId,
                                     final String startId,
                                     final MessagePageCallback callback) {
        // When no service is bound or the IPC call fails, callback gets onFailure. Successful
        // results are reversed before delivery.
        if (remoteHandler != null) {

            try {
                // The service's list is reversed in place before delivery. For example, m9, m8, m7
                // arrives as m7, m8, m9, and hasMore passes through unchanged.
                remoteHandler.getHistoryMessageList(convType, targetId, startId, new IGetHistoryMessageCallback.Stub() {

                    @Override
                    public void onFailed(int code, String message) throws RemoteException {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(List<ZZMessage> messages, boolean hasMore) throws RemoteException {
                        if(messages!=null)
                            Collections.reverse(messages);
                        callback.onSuccess(messages, hasMore);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }

    public void removeLocalFriendData(long userId) {
        // Hides the apply from this user in the apply store; FriendDb and FriendCache are not
        // touched.
        FriendApplyDb.forUser(currentUid).hideApply(userId);
    }

    /**
     * When the connection is not usable, the request is not sent and callback gets onError(0,
     * ""). This holds for every method that starts with checkNetworkAvailable.
     */
    public void applyFriend(long userId, String reason, String extra, final StatusCallback callback) {
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            // The service's boolean result and message go to onResult; service failures go to
            // onError with their code and message.
            remoteHandler.applyFriend(userId, reason, extra, new IApplyFriendCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess(boolean result, String message) throws RemoteException {
                    callback.onResult(result, message);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * searchTag is copied before the store call. When some ids are missing locally and a service
     * is bound, the callback fires only after the remote fetch succeeds. A failed fetch never
     * calls the callback.
     */
    public void searchGroups(final long uId, final List<String> searchTag, final DiscussionListCallback callback) {
        List<String> group = new ArrayList<>();
        group.addAll(searchTag);
        // The model splits the result into groups already stored locally and ids that are missing
        // locally.
        final SearchGroupModel model = DiscussionGroupStore.forUser(currentUid).searchGroupsWithMember(uId, group);
        if (remoteHandler != null && model.getMissGroupIds() != null && model.getMissGroupIds().size() > 0) {
            try {
                remoteHandler.getGroupInfo(model.getMissGroupIds(), new IGetDataCallback.Stub() {
                    @Override
                    public void onFailed(int code, String message) throws RemoteException {
                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        // After the fetch, all of searchTag is looked up again, not just the ids
                        // that were missing. The result lists those groups first, then the locally
                        // found groups, sorted in place by their natural order.
                        SearchGroupModel searchModel = DiscussionGroupStore.forUser(currentUid).findGroupsByIds(searchTag);
                        ArrayList<ZZDiscussion> resultList = new ArrayList<>();
                        resultList.addAll(searchModel.getSearchGroups());
                        Collections.sort(model.getExistGroups());
                        resultList.addAll(model.getExistGroups());
                        if (callback != null) {
                            callback.onSuccess(resultList);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (callback != null) {
            // Used when nothing is missing or no service is bound; the local model's combined
            // group list is returned at once.
            callback.onSuccess(model.getAllGroups());
        }

    }

    /**
     * Initialize IM
     */
    public void init(Context context, String localId) {
        // Only the application context is kept, so the singleton does not keep an Activity alive.
        appContext = context.getApplicationContext();
        // A null localId keeps whatever uid was set before.
        if (localId != null) {
            currentUid = localId;
        }
    }

    public void createGroupWithFriends(final Context context, final List<ZZFriend> friends, final DiscussionCallback callback) {
        // Proceeds only when the friend count reaches getRetryCount() minus one; if that returned
        // 3, two friends would be enough. Below the threshold it returns without calling the
        // callback.
        if(friends.size() >= ChatMessageHelper.getRetryCount()-1) {
            // kmlUrl holds the current user's image first and then each friend's avatar, for the
            // collage. team holds only the friends' uids, not the current user's.
            final List<String> kmlUrl = new ArrayList<>();
            final List<String> team = new ArrayList<>();
            kmlUrl.add(UserInfoManager.getInstance().getUserInfo().getImage());
            for (ZZFriend friend : friends) {
                kmlUrl.add(friend.getAvatarUrl());
                team.add(friend.getUid());
            }
            // Collage building and upload run on a new thread. onUploaded, and so createGroup,
            // runs on whatever thread ImageCollage calls back on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageCollage.createCollageAndUpload(context, 0, kmlUrl, new ImageCollage.UploadCallback() {
                        @Override
                        public void onUploaded(String url) {
                            // The name is each friend's nickname followed by "、", then the user's
                            // own nickname, then StringUtils.defaultPinyin. For friends A and B
                            // and user C this gives A、B、C followed by that suffix.
                            String classInfo = "";
                            for (ZZFriend friend : friends) {
                                classInfo += friend.getNickname() + "、";
                            }
                            classInfo += UserInfoManager.getInstance().getUserInfo().getNickName();
                            String name = classInfo + StringUtils.defaultPinyin;

                            // createGroup checks the connection again, so a lost connection
                            // reports onError(0, "") to the same callback.
                            ImManager.getInstance().createGroup(name, url, team, callback);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Loads the friend applies of the current user.
     */
    public void getFriendApplies(FriendApplyListCallback callback) {
        // The store is keyed by UserInfoManager's current uid rather than the currentUid field,
        // and only onSuccess is forwarded to the caller.
        FriendApplyDb.forUser(String.valueOf(UserInfoManager.getInstance().getCurrentUid()))
                .loadApplies(new FriendApplyListCallback(){
                    @Override
                    public void onSuccess(List<FriendApply> list) {
                        callback.onSuccess(list);
                    }
                });
    }

    /**
     * 存入本地好友
     */
    public void updateFriend(ZZFriend friend) {
        // The database is written first, then the cache, then the event, so subscribers reacting
        // to the event can read the new data from either source.
        FriendDb.forUser(currentUid).saveFriend(friend);
        FriendCache.getInstance().putFriend(friend);
        EventBus.getDefault().post(new UpdateUserInfoEvent(friend));
    }
    
    public void onMessageSent(ZZMessage message) {
        // Marks the message with sent status 2 and persists it. It then posts a content update
        // followed by a sent-status event carrying the local id, status, content type and server
        // id. getMsgContent must be non-null.
        message.setSentStatus(2);
        IMMessageRepository.getInstance(currentUid).updateMessage(message);
        // 通知消息发送内容已改变
        MessageUpdateEvent updateEvent = new MessageUpdateEvent(message);
        EventBus.getDefault().post(updateEvent);
        // 通知消息发送状态已改变
        MessageSentEvent sentEvent = new MessageSentEvent(
                message.getMsgLocalId(),
                message.getSentStatus(),
                message.getMsgContent().getType(),
                message.getId());
        EventBus.getDefault().post(sentEvent);
    }

    public void sendNewMessage(ZZMessage message, SendCallback callback){
        // The message is stamped with the current uid, server-synced time and sent status 1. Its
        // raw content is generated before the local save so the stored row includes it, and the
        // NewMessageEvent lets the UI show the message before upload and send begin.
        message.setSenderUid(UserInfoManager.getInstance().getCurrentUid());
        message.setCreateTime(TimeUtils.getServerTimeMillis());
        message.setSentStatus(1);
        message.getMsgContent().generateRawTypeAndContent(appContext);
        if (message.getMsgExtra() != null) {
            message.getMsgExtra().generateRawContent();
        }
        // 存储本地
        IMMessageRepository.getInstance(currentUid).saveMessage(message);
        // 同步到界面
        NewMessageEvent messageEvent = new NewMessageEvent(message);
        EventBus.getDefault().post(messageEvent);
        // 上传并发送
        sendMessageWithUpload(message, callback);
    }

    public void acceptFriendApply(FriendApply friendApply, FailureCallback callback){
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            // An apply without extra data sends an empty string as the extra content.
            remoteHandler.acceptFriend(friendApply.getFromUid(), friendApply.getId(), friendApply.getExtra() != null ? friendApply.getExtra().getExtraContent() : "", new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int errCode, String message) throws RemoteException {
                    callback.onError(errCode, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void switchGroupSide(String groupId, final int side, final LoginCallback callback) {
        if(!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            // On success the caller's callback runs first, then SwitchGroupSideEvent carries the
            // chosen side.
            remoteHandler.switchGroupSide(groupId, side, new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int errCode, String message) throws RemoteException {
                    callback.onError(errCode, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                    EventBus.getDefault().post(new SwitchGroupSideEvent(side));
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接聊天服务器
     * @param listener
     */
    public void connect(String uid, ConnectCallback listener) {
        Logger2.info("connect uid " + uid + " authKey " );
        // tcpHostInfo must be assigned before connect; a null value throws a RuntimeException with
        // no message, before any state changes.
        if (tcpHostInfo == null) {
            throw new RuntimeException();
        }
        // The uid is set before binding, so local store calls already use it while a connect is
        // queued.
        currentUid = uid;
        // Binds and queues this call; onServiceConnected replays it on the main thread, and the
        // replay then finds a proxy and takes the else branch.
        if (remoteHandler == null) {
            bindImService();
            pendingConnect = new ConnectTask(uid, listener);
        } else {
            try {
                final long startTime = System.currentTimeMillis();
                // startTime is captured so each outcome can pass its elapsed milliseconds to
                // onConnectTimed.
                remoteHandler.connect(tcpHostInfo, uid, new IGetDataCallback.Stub() {
                    @Override
                    public void onFailed(int code, String message) throws RemoteException {
                        onConnectTimed(false, System.currentTimeMillis() - startTime);
                        // Both outcomes clear the queued connect before notifying the listener.
                        pendingConnect = null;
                        listener.onError(code, message);
                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        onConnectTimed(true, System.currentTimeMillis() - startTime);
                        pendingConnect = null;
                        // A fresh connection state is posted before the listener's onSuccess runs.
                        EventBus.getDefault().post(new ConnectStateChangeEvent(getConnectState()));
                        listener.onSuccess();
                    }
                });
                // The push listener is installed right after the connect request is issued, before
                // its outcome is known.
                registerListener();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveDraft(String messageId, String content, int selectIndex) {
        // Stores the parallel choice for messageId through updateParallelChoice with the given
        // content and index.
        IMMessageRepository.getInstance(currentUid).updateParallelChoice(messageId, content, selectIndex);
    }

    /**
     * 请求数据，成功时返回结果中的data字段
     * @param callback 回调接口
     */
    public void getData(String payload, String path, TextResultCallback callback) {
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            remoteHandler.getData(payload, path, new GetDataCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess(String data) throws RemoteException {
                    try {
                        // Only a nested "data" object is returned, serialized back to text. For
                        // example, {"data":{"a":1}} yields {"a":1}. A missing "data" key, or one
                        // holding an array such as {"data":[1]}, yields "". Text that is not valid
                        // JSON yields onError(0, "").
                        JSONObject jsonObject = new JSONObject(data);
                        if(jsonObject.optJSONObject("data")!=null) {
                            String _data  = jsonObject.optJSONObject("data").toString();
                            callback.onSuccess(_data);
                        } else {
                            callback.onSuccess("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(0, "");
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void quitGroup(String groupId, String reason, final ConnectCallback callback) {
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            remoteHandler.quitGroup(groupId, reason, new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                    // After a successful quit, the caller is told first, then
                    // DeleteConversationEvent with the group id is posted.
                    EventBus.getDefault().post(new DeleteConversationEvent(groupId));
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void renameGroup(String groupId, String nickname,  final LogoutCallback callback) {
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            remoteHandler.renameGroup(groupId, nickname, new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void createGroup(String nickname, String headImg, List<String> users, final DiscussionCallback callback) {
        if (!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        try {
            remoteHandler.createGroup(nickname, headImg, users, new ICreateDiscussionCallback.Stub() {

                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    // Once the request is sent, both outcomes check callback for null before
                    // calling it.
                    if (callback != null)
                        callback.onError(code, message);
                }

                @Override
                public void onSuccess(ZZDiscussion discussion) throws RemoteException {
                    if (callback != null)
                        callback.onSuccess(discussion);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * 持久化编辑消息
     * */
    public void saveMessageContent(String messageId, HashMap content){
        // Both values are read from the map and cast to String before being stored through
        // updateContentAndType.
        String content_ = (String) content.get("msg_content");
        String type = (String) content.get("msg_type");
        IMMessageRepository.getInstance(currentUid).updateContentAndType(messageId, content_, type);
    }

    public void addGroupMember(String groupId, List<String> friendIds, String reason,  final RequestCallback callback) {
        if(!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        // An empty list returns after the connection check without calling the callback.
        if(friendIds.size()==0)
            return;
        try {
            remoteHandler.addGroupMember(groupId, friendIds, reason, new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void kickMembers(String groupId, List<String> friendIds, String reason,  final SyncCallback callback) {
        if(!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        // An empty list returns after the connection check without calling the callback.
        if(friendIds.size()==0)
            return;
        try {
            remoteHandler.removeGroupMember(groupId, friendIds, reason, new IGetDataCallback.Stub() {
                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getDiscussion but backed by DiscussionGroupStore and getGroupInfo. It returns
     * null while unbound, and on a local miss with remoteFirst it asks the service without waiting
     * for the answer.
     */
    public ZZDiscussion getGroup(String groupId, boolean remoteFirst) {
        ZZDiscussion discussion = null;
        if (remoteHandler != null) {
            discussion = DiscussionGroupStore.forUser(currentUid).getDiscussion(groupId);
            if (discussion == null && remoteFirst) {
                // 远程获取群信息
                ArrayList<String> arr = new ArrayList<String>(){
                    {
                        add(groupId);
                    }
                };
                try {
                    // Passing null as the callback means this call gets no result back from the
                    // request.
                    remoteHandler.getGroupInfo(arr, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return discussion;
    }
    
    /**
     * 关闭IM服务
     */
    public void disconnect() {
        // Does nothing while unbound, which also leaves a queued connect in place. Otherwise the
        // uid, listener and pendingUids are cleared before the service is told to disconnect, and
        // the unbind still runs if that remote call throws.
        if (remoteHandler != null) {
            currentUid = "";
            unregisterListener();
            pendingUids.clear();
            try {
                remoteHandler.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // An explicit unbind does not trigger onServiceDisconnected, so the proxy is cleared
            // by hand on the next line.
            appContext.unbindService(serviceConnection);
            remoteHandler = null;
        }
    }
    
    public void clearMessages(final int convType,
                              final String targetId) {
        // Removes the conversation row for this type and target from the conversation store.
        ConversationDb.forOwner(currentUid).deleteConversation(convType, targetId);
    }


    public void getFriendAppliesRemote(final FriendApplyListCallback callback) {
        // Loads recommended applies for currentUid and forwards only onSuccess to the caller.
        FriendApplyDb.forUser(currentUid)
                .loadRecommendApplies(new FriendApplyListCallback(){
                    @Override
                    public void onSuccess(List<FriendApply> list) {
                        callback.onSuccess(list);
                    }
                });
    }

    public void recallMessage(ZZMessage message) {
        // The id is recorded in DeleteMessageStore first. The service is asked to sync duplicate
        // messages only when bound, but the local delete and conversation refresh happen either
        // way.
        DeleteMessageStore.getInstance(appContext).add(message.getId());
        if(remoteHandler!=null) {
            try {
                remoteHandler.syncDuplicateMessages();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        IMMessageRepository.getInstance(currentUid).deleteByLocalId(message.getMsgLocalId());
        // Runs after deleteByLocalId so getLastMessage no longer sees the removed message.
        deleteMessageLocally(message);
    }

    public void sendMessageWithUpload(final ZZMessage message, final SendCallback callback) {
        MessageUploader.send(appContext, message, new MessageUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    // Upload progress is scaled by 0.99 and truncated: 50 reports 49 and 100
                    // reports 99.
                    callback.onProgress(message, (int)(0.99f * progress));
                }
            }

            @Override
            public void onSuccess() {
                // 存入原材料
                message.getMsgContent().generateRawTypeAndContent(appContext);
                if (message.getMsgExtra() != null) {
                    message.getMsgExtra().generateRawContent();
                }
                IMMessageRepository.getInstance(currentUid).updateMessage(message);
                sendMessage(message, callback);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callback != null) {
                    callback.onError(message, errCode, errMessage);
                }
            }
        });
    }

    public void clearConversation(String messageId) {
        // Calls markSent for the message in the repository, then rewrites the conversation row
        // from the stored server message, passing false as the second argument.
        IMMessageRepository.getInstance(currentUid).markSent(messageId);
        ConversationDb.forOwner(currentUid).saveMessage(
                IMMessageRepository.getInstance(currentUid).getServerMessage(messageId),
                false);
    }


    public void accessGroupMember(String groupId, List<String> uid, String reason,  final RequestCallback callback) {
        if(!checkNetworkAvailable()) {
            callback.onError(0, "");
            return;
        }
        if(uid.size()==0)
            return;
        try {
            remoteHandler.accessGroupMember(groupId, uid, reason, new IGetDataCallback.Stub() {

                @Override
                public void onFailed(int code, String message) throws RemoteException {
                    callback.onError(code, message);
                }

                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void markMessagesRead(List<String> messageIds) {
        if(remoteHandler!=null) {
            try {
                // The service's result is not passed on, and nothing happens while unbound.
                remoteHandler.UpdateMessageIsRead(messageIds, new IGetDataCallback.Stub() {
                    @Override
                    public void onFailed(int code, String message) throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public List<ZZDiscussion> getGroupDiscussions() {
        // Returns the joined discussions from DiscussionGroupStore for currentUid.
        return DiscussionGroupStore.forUser(currentUid).getJoinedDiscussions();
    }

    public void clearUnreadCount(int convType, String targetId) {
        // Resets the unread count for this conversation in the conversation store.
        ConversationDb.forOwner(currentUid).clearUnread(convType, targetId);
    }
    
    public void removeTypingState(int convType, String targetId) {
        // Besides clearing the conversation in the store, removing targetId from pendingUids lets
        // the next loadMessages for it fetch from the server again.
        ConversationDb.forOwner(currentUid).clearConversation(convType, targetId);
        pendingUids.remove(targetId);
    }

    public void deleteFriendsByIds(List<Long> userIds) {
        // Marks the applies from these user ids as read in the apply store; FriendDb is not
        // touched.
        FriendApplyDb.forUser(currentUid).markAppliesRead(userIds);
    }

    public void withdrawMessage(final ZZMessage moreMessage) {
        if(remoteHandler!=null) {
            try {
                // On success the passed object's status is set to 1 and a recall event is posted
                // with it; the local repository is not updated here and failures are ignored.
                remoteHandler.withdrawMessage(moreMessage.getId(), new IGetDataCallback.Stub() {
                    @Override
                    public void onFailed(int code, String message) throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        moreMessage.setStatus(1);
                        MessageRecallEvent recallEvent = new MessageRecallEvent(moreMessage);
                        EventBus.getDefault().post(recallEvent);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void sendMessage(final ZZMessage message, final SendCallback callback){
        if (remoteHandler != null) {
            try {
                // On success the message returned by the service, not the one passed in, gets sent
                // status 0, is saved as a server message, goes to onSent, and is announced with
                // MessageUpdateEvent. If the IPC call throws, the original message goes to onError
                // with code 1314.
                remoteHandler.sendMessage(message, new ISendMessageCallback.Stub() {

                    @Override
                    public void onError(ZZMessage message, int errCode, String errMessage) throws RemoteException {
                        if (callback != null) {
                            callback.onError(message, errCode, errMessage);
                        }
                    }

                    @Override
                    public void onSuccess(ZZMessage message) throws RemoteException {
                        // 存入服务器消息
                        message.setSentStatus(0);
                        IMMessageRepository.getInstance(currentUid).saveServerMessage(message);
                        if (callback != null) {
                            callback.onSent(message);
                        }
                        // 通知消息发送内容已改变
                        MessageUpdateEvent updateEvent = new MessageUpdateEvent(message);
                        EventBus.getDefault().post(updateEvent);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(message, 1314, "");
                }
            }
        }
    }

    public void deleteMessageById(String messageId) {
        // Calls the repository's expandParallelMessage with the given id.
        IMMessageRepository.getInstance(currentUid).expandParallelMessage(messageId);
    }

    public void bindDiscussionUsers(List<ZZDiscussionUser> users) {
        // One batched cache lookup covers all members. Each member then gets its friend, or null
        // when the cache has none, which replaces any friend set earlier.
        Set<String> uids = new HashSet<>();
        for (ZZDiscussionUser discussionUser : users) {
            uids.add(String.valueOf(discussionUser.getUid()));
        }
        Map<String, ZZFriend> friendList = FriendCache.getInstance().getFriends(currentUid, uids);
        for (ZZDiscussionUser discussionUser : users) {
            ZZFriend friend = friendList.get(String.valueOf(discussionUser.getUid()));
            discussionUser.setFriend(friend);
        }
    }

    /**
     * 获取当前连接状态
     */
    public byte getConnectState() {
        // Returns 3 both while unbound and when the IPC call fails; checkNetworkAvailable treats 3
        // as not usable.
        if (remoteHandler != null) {
            try {
                byte state = remoteHandler.getConnectState();
                return state;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 3;
    }

    public ZZMessage getMessageById(String messageId) {
        // The lookup is by server id, not by local id.
        ZZMessage message =
                IMMessageRepository.getInstance(currentUid).getMessageByServerId(messageId);
        return message;
    }

    /**
     * 获取UID对应的好友对象
     */
    public ZZFriend getFriendWithStatus(String uid) {
        // Reads FriendCache only, so an uncached uid returns null with no database fallback. The
        // friend flag from FriendDb is set on the object the cache returned.
        ZZFriend friend = FriendCache.getInstance().getFriend(currentUid, uid);
        if (friend != null) {
            friend.setIsFriend(FriendDb.forUser(currentUid).isFriend(uid));
        }
        return friend;
    }

    public String getDraft(int targetType, String targetId) {
        // Reads the stored draft text for this conversation from the conversation store.
        return ConversationDb.forOwner(currentUid).getDraft(targetType, targetId);
    }

    /**
     * 获取所有的会话
     */
    public List<ZZConversation> getConversations() {
        // Runs in two passes. The first collects private targets and group last senders into one
        // uid set, and group targets into one id set, for a single batch lookup each. The second
        // attaches the target and the sender nickname. Example: a private chat with 7 and group g1
        // whose last sender is 8 look up friends 7 and 8 and discussion g1.
        List<ZZConversation> conversations =
                ConversationDb.forOwner(currentUid).getConversations();

        Set<String> uids = new HashSet<>();
        Set<String> groupIds = new HashSet<>();
        for (ZZConversation conversation : conversations) {
            if (conversation.getConvType() == ZZMessage.ConvType.PRIVATE) {
                uids.add(conversation.getTargetId());
            } else if (ZZMessage.isGroupChat(conversation.getConvType())) {
                groupIds.add(conversation.getTargetId());
                if (conversation.getLastMsgSenderUid() != null) {
                    uids.add(conversation.getLastMsgSenderUid());
                }
            }
        }
        Map<String, ZZFriend> friendMap = FriendCache.getInstance().getFriends(currentUid, uids);
        Map<String, ZZDiscussion> discussionMap = DiscussionGroupStore.forUser(currentUid).getDiscussionMap(groupIds);

        // 填充用户信息
        for (ZZConversation conversation : conversations) {
            IConversationTarget target = null;
            if (conversation.getConvType() == ZZMessage.ConvType.PRIVATE) {
                target = friendMap.get(conversation.getTargetId());
            } else if (ZZMessage.isGroupChat(conversation.getConvType())) {
                target = discussionMap.get(conversation.getTargetId());
                // 通过FriendCache填充讨论组的消息发送人昵称
                if (conversation.getLastMsgSenderUid() != null) {
                    ZZFriend friend = friendMap.get(conversation.getLastMsgSenderUid());
                    if (friend != null) {
                        conversation.setLastMsgSenderNickname(friend.getNickname());
                    }
                }
            }
            // Conversations that are neither private nor group chats, or whose target was not
            // found, get a null target.
            conversation.setTarget(target);
        }
        return conversations;
    }

    /**
     * 清除好友缓存
     */
    public void clearCache() {
        // Clears only FriendCache; the databases keep their rows.
        FriendCache.getInstance().clear();
    }

    /**
     * 删除本地好友
     * @param uId 好友Id
     */
    public void deleteFriend(String uId) {
        // Removes the friend from FriendDb only; FriendCache keeps any cached entry until
        // clearCache runs.
        FriendDb.forUser(currentUid).deleteFriend(uId);
    }

    public List<ZZFriend> getAllFriends() {
        return FriendDb.forUser(currentUid).getAllFriends();
    }

    public void markOneMessageRead(String messageId) {
        List<String> arr = new ArrayList<>();
        arr.add(messageId);
        // Wraps the single id in a list and uses the batch path, which does nothing while unbound.
        markMessagesRead(arr);
    }

    public int getFriendCount() {
        return FriendDb.forUser(currentUid).getFriendCount();
    }

    public ZZDiscussion getDiscussionRemote(String gid) {
        // Passes false for remoteFirst, so this reads only DiscussionGroupStore, and it still
        // returns null while unbound.
        return getGroup(gid, false);
    }

    /**
     * 获取讨论组，并附带成员的好友信息
     * @param discussionId 讨论组id
     * @return discussion info or null
     */
    public ZZDiscussion getDiscussionWithMembers(String discussionId) {
        // Asks for a remote fetch on a local miss, but that call returns null at once. Members are
        // filled from FriendCache only when a stored discussion is found.
        ZZDiscussion discussion = getGroup(discussionId, true);
        if (discussion != null) {
            Set<String> uids = new HashSet<>();
            for (ZZDiscussionUser discussionUser : discussion.getMembers()) {
                uids.add(String.valueOf(discussionUser.getUid()));
            }
            Map<String, ZZFriend> friendList = FriendCache.getInstance().getFriends(currentUid, uids);
            for (ZZDiscussionUser discussionUser : discussion.getMembers()) {
                ZZFriend friend = friendList.get(String.valueOf(discussionUser.getUid()));
                discussionUser.setFriend(friend);
            }
        }
        return discussion;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public int getFriendApplyCount() {
        // Counts unread applies in the store keyed by UserInfoManager's uid, not by currentUid.
        return FriendApplyDb.forUser(String.valueOf(UserInfoManager.getInstance().getCurrentUid())).getUnreadCount();
    }

    public void accessRobotGroup(String gid) {
        if (remoteHandler != null) {
            try {
                // Sent without a callback; nothing happens while unbound and any result is not
                // returned here.
                remoteHandler.accessRobotGroup(gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public int getGroupCount() {
        // Returns the apply store's pending count for UserInfoManager's uid.
        return FriendApplyDb.forUser(String.valueOf(UserInfoManager.getInstance().getCurrentUid())).getPendingCount();
    }
}
