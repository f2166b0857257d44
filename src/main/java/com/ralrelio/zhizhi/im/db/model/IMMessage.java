/*
 * Converts a ZZMessage into a Realm row for local storage and exposes it through accessors that
 * pass through realmGet$/realmSet$, which a Realm proxy can override to reach the stored row. The
 * conversion constructor first derives the conversation id from the owner and the message. When
 * the message has a server id, it also derives a second id by hashing the conversation id together
 * with that server id. It then copies the local id, sender, type, raw content, creation time, send
 * state, conversation type, whisper fields, read flag, extra payload and status. No field carries
 * @PrimaryKey, so Realm keeps no unique key for this class and allows several rows with equal
 * values.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.utils.Md5Util;

import io.realm.RealmObject;
import io.realm.com_ralrelio_zhizhi_im_db_model_IMMessageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class IMMessage extends RealmObject implements com_ralrelio_zhizhi_im_db_model_IMMessageRealmProxyInterface {

    //消息数据
    private long localId;
    /**
     * Computed in the constructor by Conversation.generateId from the owner uid and the message;
     * generateConvServerId later hashes it together with the server id.
     */
    private String convId;
    /**
     * Stays null when the message had no server id at construction. generateConvServerId can fill
     * it once both convId and a server id are known.
     */
    private String convServerId;
    private String serverId;
    private String targetId;
    private String messageType;
    private long fromUid;
    private String content;
    private long createTime;
    /**
     * messageStatus holds the send state taken from getSentStatus, while status further down holds
     * getStatus; the two are separate values and are set separately.
     */
    private int messageStatus;
    private int conversationType;

    //密聊相关属性
    private boolean isWhisperRead;
    /**
     * Kept as text, copied unchanged from the message, with no parsing in this class.
     */
    private String whisperInvalidTime;
    private boolean isRead;

    /**
     * Raw content of the message's extra payload, or null when the message had none.
     */
    private String extra;

    private int status;

    public IMMessage() {
        // A Realm proxy instance gets its object context injected here; a plain instance skips
        // this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public IMMessage(ZZMessage message, String ownerUid) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The conversation id is computed first because the server-scoped id below is derived from
        // it.
        String convId = Conversation.generateId(ownerUid, message);
        this.setConvId(convId);
        // Skipped when the message has no server id, which leaves convServerId null. Hashing here
        // would otherwise hash text such as "convId_null", giving the same value for every such
        // message in one conversation.
        if (message.getId() != null) {
            this.setConvServerId(generateConvServerId(convId, message.getId()));
        }
        // The local id comes from getMsgLocalId and the server id from getId, so a row carries
        // both identities; serverId may be null.
        this.setLocalId(message.getMsgLocalId());
        this.setTargetId(message.getTargetId());
        this.setServerId(message.getId());
        this.setFromUid(message.getSenderUid());
        // Type and content are stored as the raw strings of the message content; getMsgContent()
        // must not return null here, or a NullPointerException stops construction.
        this.setMessageType(message.getMsgContent().getRawType());
        this.setContent(message.getMsgContent().getRawContent());
        this.setCreateTime(message.getCreateTime());
        // The send state goes into messageStatus, and the separate status value is copied at the
        // end.
        this.setMessageStatus(message.getSentStatus());
        this.setConversationType(message.getConvType());
        // The whisper read flag, whisper invalid time and read flag are copied as they are from
        // the message.
        this.setWhisperRead(message.isWhisperRead());
        this.setWhisperInvalidTime(message.getWhisperInvalidTime());
        this.setRead(message.isRead());
        // Extra is optional: without this check, a message that lacks it would throw, because
        // getRawContent would be called on null.
        if (message.getMsgExtra() != null) {
            this.setExtra(message.getMsgExtra().getRawContent());
        }
        this.setStatus(message.getStatus());
    }

    /**
     * Joins the ids with an underscore and passes the result to Md5Util.md5Hex; for example,
     * convId "c1" and messageId "m9" hash the text "c1_m9". Neither argument is checked for null,
     * so a null is hashed as the text "null".
     */
    public static String generateConvServerId(String convId, String messageId) {
        String idSrc = convId + "_" + messageId;
        return Md5Util.md5Hex(idSrc);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getConvId() {
        return realmGet$convId();
    }

    public void setConvId(String convId) {
        realmSet$convId(convId);
    }

    public String getConvServerId() {
        return realmGet$convServerId();
    }

    public void setConvServerId(String convServerId) {
        realmSet$convServerId(convServerId);
    }

    public int getConversationType() {
        return realmGet$conversationType();
    }

    public void setConversationType(int conversationType) {
        realmSet$conversationType(conversationType);
    }

    /**
     * Boxes the stored long, so the result is never null.
     */
    public Long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; a primitive argument
     * picks the long overload instead.
     */
    public void setCreateTime(Long createTime) {
        realmSet$createTime(createTime);
    }

    public long getFromUid() {
        return realmGet$fromUid();
    }

    public void setFromUid(long fromUid) {
        realmSet$fromUid(fromUid);
    }

    public long getLocalId() {
        return realmGet$localId();
    }

    public void setLocalId(long localId) {
        realmSet$localId(localId);
    }

    public int getMessageStatus() {
        return realmGet$messageStatus();
    }

    public void setMessageStatus(int messageStatus) {
        realmSet$messageStatus(messageStatus);
    }

    public String getMessageType() {
        return realmGet$messageType();
    }

    public void setMessageType(String messageType) {
        realmSet$messageType(messageType);
    }

    public String getServerId() {
        return realmGet$serverId();
    }

    public void setServerId(String serverId) {
        realmSet$serverId(serverId);
    }

    public String getTargetId() {
        return realmGet$targetId();
    }

    public void setTargetId(String targetId) {
        realmSet$targetId(targetId);
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public boolean isWhisperRead() {
        return realmGet$isWhisperRead();
    }

    public void setWhisperRead(boolean whisperRead) {
        realmSet$isWhisperRead(whisperRead);
    }

    public String getWhisperInvalidTime() {
        return realmGet$whisperInvalidTime();
    }

    public void setWhisperInvalidTime(String whisperInvalidTime) {
        realmSet$whisperInvalidTime(whisperInvalidTime);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    @Override
    public String toString() {
        return "IMMessage{" +
                "localId=" + realmGet$localId() +
                ", convId='" + realmGet$convId() + '\'' +
                ", convServerId='" + realmGet$convServerId() + '\'' +
                ", serverId='" + realmGet$serverId() + '\'' +
                ", targetId='" + realmGet$targetId() + '\'' +
                ", messageType='" + realmGet$messageType() + '\'' +
                ", fromUid=" + realmGet$fromUid() +
                ", content='" + realmGet$content() + '\'' +
                ", createTime=" + realmGet$createTime() +
                ", messageStatus=" + realmGet$messageStatus() +
                ", conversationType=" + realmGet$conversationType() +
                ", isWhisperRead=" + realmGet$isWhisperRead() +
                ", whisperInvalidTime='" + realmGet$whisperInvalidTime() + '\'' +
                ", isRead=" + realmGet$isRead() +
                ", extra='" + realmGet$extra() + '\'' +
                ", status=" + realmGet$status() +
                '}';
    }

    @Override
    public long realmGet$localId() {
        return localId;
    }

    public void realmSet$localId(long value) {
        localId = value;
    }

    @Override
    public String realmGet$convId() {
        return convId;
    }

    @Override
    public void realmSet$convId(String value) {
        convId = value;
    }

    @Override
    public String realmGet$convServerId() {
        return convServerId;
    }

    @Override
    public void realmSet$convServerId(String value) {
        convServerId = value;
    }

    @Override
    public String realmGet$serverId() {
        return serverId;
    }

    @Override
    public void realmSet$serverId(String value) {
        serverId = value;
    }

    @Override
    public String realmGet$targetId() {
        return targetId;
    }

    @Override
    public void realmSet$targetId(String value) {
        targetId = value;
    }

    @Override
    public String realmGet$messageType() {
        return messageType;
    }

    @Override
    public void realmSet$messageType(String value) {
        messageType = value;
    }

    @Override
    public long realmGet$fromUid() {
        return fromUid;
    }

    @Override
    public void realmSet$fromUid(long value) {
        fromUid = value;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String value) {
        content = value;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(long value) {
        createTime = value;
    }

    @Override
    public int realmGet$messageStatus() {
        return messageStatus;
    }

    @Override
    public void realmSet$messageStatus(int value) {
        messageStatus = value;
    }

    @Override
    public int realmGet$conversationType() {
        return conversationType;
    }

    @Override
    public void realmSet$conversationType(int value) {
        conversationType = value;
    }

    @Override
    public boolean realmGet$isWhisperRead() {
        return isWhisperRead;
    }

    @Override
    public void realmSet$isWhisperRead(boolean value) {
        isWhisperRead = value;
    }

    @Override
    public String realmGet$whisperInvalidTime() {
        return whisperInvalidTime;
    }

    @Override
    public void realmSet$whisperInvalidTime(String value) {
        whisperInvalidTime = value;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public void realmSet$isRead(boolean value) {
        isRead = value;
    }

    @Override
    public String realmGet$extra() {
        return extra;
    }

    @Override
    public void realmSet$extra(String value) {
        extra = value;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int value) {
        status = value;
    }

    /**
     * Field names for Realm queries; each value must match its field above exactly, since queries
     * name fields by these strings.
     */
    public static class Column {

        //消息数据
        public static final String convId = "convId";
        public static final String convServerId = "convServerId";
        public static final String localId = "localId";
        public static final String serverId = "serverId";
        public static final String targetId = "targetId";
        public static final String messageType = "messageType";
        public static final String fromUid = "fromUid";
        public static final String content = "content";
        public static final String createTime = "createTime";
        public static final String messageStatus = "messageStatus";
        public static final String conversationType = "conversationType";
        public static final String isWhisperRead = "isWhisperRead";
        public static final String whisperInvalidTime = "whisperInvalidTime";
        public static final String isRead = "isRead";
        public static final String extra = "extra";
        public static final String status = "status";
    }
}
