/*
 * Holds one chat message as the app uses it in memory. It is built from a local database row
 * (IMMessage), from server JSON through ZZMessageAdapter, from a Parcel, or by obtain for an
 * outgoing message. Conversation routing comes from convType, targetId, senderUid and selfSend:
 * getConvTargetId and isBelongToConversation pick the peer id for private chats and the target id
 * for group or discussion chats. Recall compares createTime with server time, while whisper expiry
 * compares whisperInvalidTime with the device clock. writeToParcel and readFromParcel must keep
 * the same field order, with the content type written first so the content class can be found on
 * read.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.db.model.IMMessage;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;
import com.ralrelio.zhizhi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson uses ZZMessageAdapter for this type instead of reflecting over the fields below.
 */
@JsonAdapter(ZZMessageAdapter.class)
public class ZZMessage implements Parcelable {
    private String id;
    private long msgLocalId;
    private int convType;
    private String targetId;
    private long senderUid;
    private MessageContent msgContent;
    private MessageExtra msgExtra;
    private int sentStatus;
    private long createTime;
    private boolean selfSend;
    /**
     * Sender profile that callers set through setUser. It is not parcelled, and
     * getRevocableDescribe needs it for non-group messages from others.
     */
    private transient ZZFriend user;
    private transient boolean isWhisperRead;
    private transient String whisperInvalidTime;
    private boolean isRead;
    private int status;
    /**
     * Not parcelled, so it is false on any unparcelled copy.
     */
    private transient boolean isHistoryFormServer;
    private int progress;
    /**
     * Not parcelled either, so an unparcelled copy gets true again from this initializer.
     */
    private boolean isNeedResend = true;

    /**
     * 120 * 1000 = 120000 ms, i.e. two minutes, compared against the age of createTime in
     * isMessageRevocable.
     */
    public static final float MESSAGE_REVOCABLE_TIME = 120 * 1000;      //消息可撤回的时间

    public ZZMessage() {

    }

    /**
     * Copies a stored row field by field. Content is parsed from its JSON according to the message
     * type, and extra is parsed only when non-empty, so msgExtra stays null otherwise.
     */
    public ZZMessage(IMMessage dpMessage) {
        id = dpMessage.getServerId();
        msgLocalId = dpMessage.getLocalId();
        convType = dpMessage.getConversationType();
        targetId = dpMessage.getTargetId();
        senderUid = dpMessage.getFromUid();
        msgContent = MessageContent.fromJsonString(dpMessage.getMessageType(), dpMessage.getContent());
        if (!TextUtils.isEmpty(dpMessage.getExtra())) {
            msgExtra = MessageExtra.fromJsonString(dpMessage.getExtra());
        }
        sentStatus = dpMessage.getMessageStatus();
        createTime = dpMessage.getCreateTime();
        // Marks the message as self-sent when the current uid, parsed as a long, equals the
        // sender. A non-numeric current uid throws NumberFormatException here.
        selfSend = Long.parseLong(ImManager.getInstance().getCurrentUid()) == senderUid;
        isWhisperRead = dpMessage.isWhisperRead();
        whisperInvalidTime = dpMessage.getWhisperInvalidTime();
        isRead = dpMessage.isRead();
        status = dpMessage.getStatus();
    }

    public static boolean isGroupChat(int convType) {
        return convType == ConvType.DISCUSSION || convType == ConvType.GROUP;
    }

    /**
     * Converts each row in list order, so an empty input gives an empty list.
     */
    public static List<ZZMessage> getDPMessageList(List<IMMessage> dpMessageList) {
        List<ZZMessage> messageList = new ArrayList<>();
        for (IMMessage dpMessage : dpMessageList) {
            messageList.add(new ZZMessage(dpMessage));
        }
        return messageList;
    }

    public static ZZMessage obtain(String targetId, int convType, MessageContent msgContent) {
        return obtain(targetId, convType, msgContent, null);
    }

    /**
     * Prepares an outgoing message with only target, type, content and extra set, and selfSend
     * true. id, senderUid and createTime stay null or 0, and sentStatus stays 0, the value of
     * SentStatus.SENT, until a caller changes them.
     */
    public static ZZMessage obtain(String targetId, int convType, MessageContent msgContent, MessageExtra extra) {
        ZZMessage message = new ZZMessage();
        message.setTargetId(targetId);
        message.setConvType(convType);
        message.setMsgContent(msgContent);
        message.setSelfSend(true);
        message.setMsgExtra(extra);
        return message;
    }

    /**
     * A private conversation is keyed by the other party. A message the user sent uses targetId,
     * while a received one uses the sender uid, so a message from 42 gives "42". A senderUid of 0
     * falls back to targetId. Group, discussion and unknown types all use targetId.
     */
    public String getConvTargetId() {
        String conversationTargetId;
        switch (convType) {
            case ConvType.PRIVATE:
                conversationTargetId = selfSend ? targetId : senderUid == 0 ? targetId : String.valueOf(senderUid);
                break;
            case ConvType.DISCUSSION:
            case ConvType.GROUP:
            default:
                conversationTargetId = targetId;
                break;
        }

        return conversationTargetId;
    }

    public int getConvType() {
        return convType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public MessageContent getMsgContent() {
        return msgContent;
    }

    public MessageExtra getMsgExtra() {
        return msgExtra;
    }

    public long getMsgLocalId() {
        return msgLocalId;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Builds the recall notice. Group messages name no one ("有人悄悄"), the user's own messages say
     * "你", and all other messages quote user's nickname, so user must be set for those.
     */
    public String getRevocableDescribe() {
        return (convType == ConvType.GROUP ? "有人悄悄" : selfSend ? "你" : "\"" + user.getNickname() + "\"") + "撤回了一条消息";
    }

    public long getSenderUid() {
        return senderUid;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetId() {
        return targetId;
    }

    public ZZFriend getUser() {
        return user;
    }

    public String getWhisperInvalidTime() {
        return whisperInvalidTime;
    }

    /**
     * Returns false when the conversation types differ. A private message belongs when the
     * conversation id equals either targetId or the sender uid string, which covers both sent and
     * received messages. Group and discussion messages need a targetId match, and other types
     * never belong.
     */
    public boolean isBelongToConversation(ZZConversation conversation) {
        boolean isBelong = false;

        if (conversation.getConvType() == convType) {
            if (conversation.getConvType() == ConvType.PRIVATE) {
                String uidStr = String.valueOf(senderUid);

                if (conversation.getTargetId().equals(targetId) || conversation.getTargetId().equals(uidStr)) {
                    isBelong = true;
                }
            } else if (isGroupChat(conversation.getConvType())) {
                if (conversation.getTargetId().equals(targetId)) {
                    isBelong = true;
                }
            }
        }

        return isBelong;
    }

    public boolean isConvTypeValid() {
        return convType == ConvType.PRIVATE || convType == ConvType.DISCUSSION || convType == ConvType.GROUP;
    }

    public boolean isHistoryFormServer() {
        return isHistoryFormServer;
    }

    /**
     * Returns true only for a message the user sent, with sentStatus SENT, that is less than
     * MESSAGE_REVOCABLE_TIME old by the server clock. For example, createTime 1000000 with server
     * time 1100000 gives an age of 100000, which is under 120000.
     */
    public boolean isMessageRevocable() {
        return (TimeUtils.getServerTimeMillis() - createTime) < MESSAGE_REVOCABLE_TIME && isSelfSend() && sentStatus == SentStatus.SENT;
    }

    public boolean isNeedResend() {
        return isNeedResend;
    }

    /**
     * whisperInvalidTime holds epoch milliseconds as a string. Empty or null means it never
     * expires, and a non-numeric value throws NumberFormatException. The comparison uses the
     * device clock, not server time.
     */
    public boolean isOverTime() {
        return !TextUtils.isEmpty(whisperInvalidTime) && System.currentTimeMillis() > Long.valueOf(whisperInvalidTime);
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public boolean isWhisperRead() {
        return isWhisperRead;
    }

    public void readFromParcel(Parcel in) {
        // Reads the type string that writeToParcel writes first, before the content itself, so the
        // concrete content class's loader can be picked.
        msgContent = in.readParcelable(MessageContent.getClass(in.readString()).getClassLoader());
        targetId = in.readString();
        msgLocalId = in.readLong();
        id = in.readString();
        senderUid = in.readLong();
        createTime = in.readLong();
        sentStatus = in.readInt();
        convType = in.readInt();
        selfSend = in.readInt() == 1;
        isWhisperRead = in.readInt() == 1;
        whisperInvalidTime = in.readString();
        isRead = in.readInt() == 1;
        msgExtra = in.readParcelable(MessageExtra.class.getClassLoader());
        status = in.readInt();
        progress = in.readInt();
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setCreateTime(long sentTime) {
        this.createTime = sentTime;
    }

    public void setHistoryFormServer(boolean historyFormServer) {
        isHistoryFormServer = historyFormServer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgContent(MessageContent msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgExtra(MessageExtra msgExtra) {
        this.msgExtra = msgExtra;
    }

    public void setMsgLocalId(long msgLocalId) {
        this.msgLocalId = msgLocalId;
    }

    public void setNeedResend(boolean needResend) {
        isNeedResend = needResend;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUser(ZZFriend user) {
        this.user = user;
    }

    public void setWhisperInvalidTime(String whisperInvalidTime) {
        this.whisperInvalidTime = whisperInvalidTime;
    }

    public void setWhisperRead(boolean whisperRead) {
        isWhisperRead = whisperRead;
    }

    @Override
    public String toString() {
        return "ZZMessage{" +
                "id='" + id + '\'' +
                ", msgLocalId=" + msgLocalId +
                ", convType=" + convType +
                ", targetId='" + targetId + '\'' +
                ", senderUid=" + senderUid +
                ", msgContent=" + msgContent +
                ", msgExtra=" + msgExtra +
                ", sentStatus=" + sentStatus +
                ", createTime=" + createTime +
                ", selfSend=" + selfSend +
                ", user=" + user +
                ", isWhisperRead=" + isWhisperRead +
                ", whisperInvalidTime='" + whisperInvalidTime + '\'' +
                ", isRead=" + isRead +
                ", status=" + status +
                ", isHistoryFormServer=" + isHistoryFormServer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // msgContent must be non-null here because its type is written first. The remaining writes
        // must stay in exactly the order readFromParcel reads them.
        dest.writeString(msgContent.getType());
        dest.writeParcelable(msgContent, flags);
        dest.writeString(targetId);
        dest.writeLong(msgLocalId);
        dest.writeString(id);
        dest.writeLong(senderUid);
        dest.writeLong(createTime);
        dest.writeInt(sentStatus);
        dest.writeInt(convType);
        dest.writeInt(selfSend ? 1 : 0);
        dest.writeInt(isWhisperRead ? 1 : 0);
        dest.writeString(whisperInvalidTime);
        dest.writeInt(isRead ? 1 : 0);
        // msgExtra may be null: writeParcelable records a null and readParcelable then returns
        // null.
        dest.writeParcelable(msgExtra, flags);
        dest.writeInt(status);
        dest.writeInt(progress);
    }

    public static final Creator<ZZMessage> CREATOR = new Creator<ZZMessage>() {
        @Override
        public ZZMessage createFromParcel(Parcel in) {
            ZZMessage message = new ZZMessage();
            message.readFromParcel(in);
            return message;
        }

        @Override
        public ZZMessage[] newArray(int size) {
            return new ZZMessage[size];
        }
    };

    /**
     * Integer codes for convType. isConvTypeValid accepts only these three, while getConvTargetId
     * treats any other value like a group.
     */
    public static class ConvType {
        public static final int PRIVATE = 0;      //单聊
        public static final int DISCUSSION = 1;
        public static final int GROUP = 2;
    }

    public static class Status {
        public static final int NORMAL = 0;
        public static final int RECALL = 1;
        public static final int DELETE = 2;

    }

    /**
     * Codes stored in sentStatus. 0 is SENT, which is also the value a freshly constructed message
     * has.
     */
    public abstract static class SentStatus {
        public static final int SENT = 0;
        public static final int SENDING = 1;
        public static final int FAILED = 2;
    }

    public abstract static class Type {
        public static final String UNKNOWN = "unknown";
        public static final String TEXT = "text";
        public static final String IMAGE = "image";
        public static final String VOICE = "voice";
        public static final String GIFT = "gift";
        public static final String PHOTO_SHARE = "photo_share";
        public static final String COMMON_EVENT = "common_event";
        public static final String COMMAND = "command";
        public static final String FIRST_QUESTION = "first_question";
        public static final String FIRST_COMMON_EVENT = "first_common_event";
        public static final String RECOMMEND_FRIEND = "recommend_friend";
        public static final String PARALLEL = "parallel";
        public static final String PARALLEL_CHOOSE = "choose_parallel";
        public static final String DISCUSSION_NOTIFY = "discussion_notify";
        public static final String WHISPER_TEXT = "whisper_text";
        public static final String LINK = "link";
        public static final String SCRIP = "delay";
        public static final String GIF = "gif";
        public static final String BIRTHDAY = "birthday";
        public static final String RECEIVE_RED_PACKET = "receive_red_packet";
        public static final String SEND_RED_PACKET = "send_red_packet";
        public static final String CUSTOM_EXPRESSION = "custom_expression";
        public static final String XDP_IMAGE = "xdp_image";
    }
}
