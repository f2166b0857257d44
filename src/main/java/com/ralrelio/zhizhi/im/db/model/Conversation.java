/*
 * Realm model for one conversation as seen by one owner: a message summary, an unread counter,
 * draft, top status and send status. generateId hashes the owner, conversation type and target
 * into convId, and obtain builds a new unmanaged instance from the latest ZZMessage. Every public
 * getter and setter goes through a realmGet$ or realmSet$ accessor. On a managed proxy, those
 * accessors read and write the database instead of these fields. Column lists the field names as
 * strings for use in queries.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.utils.Md5Util;

import io.realm.RealmObject;
import io.realm.com_ralrelio_zhizhi_im_db_model_ConversationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Conversation extends RealmObject implements com_ralrelio_zhizhi_im_db_model_ConversationRealmProxyInterface{

    /**
     * Always derived through generateId, so one owner, type and target triple maps to exactly one
     * value.
     */
    private String convId;// generateId
    private String ownerId;
    private String targetId;
    private int conversationType;
    /**
     * obtain fills this from the message's sent status, while messageServerStatus comes from the
     * message's status.
     */
    private int messageStatus;
    private int messageServerStatus; //同 server message status
    private long lastUpdateTime;// the time of last message
    private String latestMessageContent;
    private String latestMessageType;
    private long latestMessageId; // message id
    /**
     * obtain sets this to 1 or leaves it at 0. No bound is applied here.
     */
    private int unreadCount;
    private int mentionedTime;
    private String draft;
    private int topStatus;
    private String lastSenderId;

    /**
     * These strings must equal the field names above, because queries look fields up by these
     * names. Renaming a field without changing its constant breaks those queries.
     */
    public static class Column {
        public static final String convId = "convId";
        public static final String ownerId = "ownerId";
        public static final String targetId = "targetId";
        public static final String conversationType = "conversationType";
        public static final String messageStatus = "messageStatus";
        public static final String messageServerStatus = "messageServerStatus";
        public static final String lastUpdateTime = "lastUpdateTime";
        public static final String latestMessageContent = "latestMessageContent";
        public static final String latestMessageType = "latestMessageType";
        public static final String latestMessageId = "latestMessageId";
        public static final String unreadCount = "unreadCount";
        public static final String mentionedTime = "mentionedTime";
        public static final String draft = "draft";
        public static final String topStatus = "topStatus";
        public static final String lastSenderId = "lastSenderId";
    }

    /**
     * Realm-generated proxy subclasses get their object context injected here. Plain unmanaged
     * instances skip this and just hold values in fields.
     */
    public Conversation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The parts are joined with underscores and then MD5-hex encoded. For example, owner "u1",
     * type 1 and target "t9" hash the string "u1_1_t9". A null owner or target becomes the text
     * "null" in the joined string.
     */
    public static String generateId(String ownerId, int conversationType, String targetId) {
        return Md5Util.md5Hex(ownerId + "_" + conversationType + "_" + targetId);
    }

    /**
     * Reads the conversation type and target from the message, so the result matches the
     * three-argument form for the same conversation.
     */
    public static String generateId(String ownerId, ZZMessage message) {
        String targetId = message.getConvTargetId();
        int convType = message.getConvType();
        return generateId(ownerId, convType, targetId);
    }

    /**
     * The instance returned is unmanaged. draft, topStatus, mentionedTime and lastSenderId keep
     * their defaults of null or 0, so the caller must merge or copy them before saving if it is
     * replacing a stored row.
     */
    public static Conversation obtain(ZZMessage message, String ownerId){
        Conversation conversation = new Conversation();
        conversation.setConvId(generateId(ownerId, message));
        conversation.setConversationType(message.getConvType());
        conversation.setTargetId(message.getConvTargetId());
        conversation.setOwnerId(ownerId);
        conversation.setMessageStatus(message.getSentStatus());
        // The conversation's update time is taken from the message's creation time, not from the
        // local clock.
        conversation.setLastUpdateTime(message.getCreateTime());
        conversation.setLatestMessageId(message.getMsgLocalId());
        // Type and content are stored in their raw forms, so reading them back needs the same raw
        // decoding the message content uses.
        conversation.setLatestMessageType(message.getMsgContent().getRawType());
        conversation.setLatestMessageContent(message.getMsgContent().getRawContent());

        // A new conversation starts with 1 unread only for a message not sent by the owner whose
        // content type is not "discussion_notify". Messages sent by the owner and discussion
        // notices leave the count at 0.
        if (!message.isSelfSend() && !message.getMsgContent().getType().equals("discussion_notify")){
            conversation.setUnreadCount(1);
        }

        conversation.setMessageServerStatus(message.getStatus());
        return conversation;
    }

    /**
     * Getters call realmGet$ rather than reading fields, so a managed proxy returns the stored
     * value instead of the unused field.
     */
    public String getConvId() {
        return realmGet$convId();
    }

    public int getConversationType() {
        return realmGet$conversationType();
    }

    public String getDraft() {
        return realmGet$draft();
    }

    public String getLastSenderId() {
        return realmGet$lastSenderId();
    }

    public long getLastUpdateTime() {
        return realmGet$lastUpdateTime();
    }

    public String getLatestMessageContent() {
        return realmGet$latestMessageContent();
    }

    public long getLatestMessageId() {
        return realmGet$latestMessageId();
    }

    public String getLatestMessageType() {
        return realmGet$latestMessageType();
    }

    public int getMentionedTime() {
        return realmGet$mentionedTime();
    }

    public int getMessageServerStatus() {
        return realmGet$messageServerStatus();
    }

    public int getMessageStatus() {
        return realmGet$messageStatus();
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public String getTargetId() {
        return realmGet$targetId();
    }

    public int getTopStatus() {
        return realmGet$topStatus();
    }

    public int getUnreadCount() {
        return realmGet$unreadCount();
    }

    /**
     * On an unmanaged instance these accessors read the plain fields. The generated proxy
     * overrides them to read from the database.
     */
    @Override
    public String realmGet$convId() {
        return convId;
    }

    @Override
    public int realmGet$conversationType() {
        return conversationType;
    }

    @Override
    public String realmGet$draft() {
        return draft;
    }

    @Override
    public String realmGet$lastSenderId() {
        return lastSenderId;
    }

    @Override
    public long realmGet$lastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String realmGet$latestMessageContent() {
        return latestMessageContent;
    }

    @Override
    public long realmGet$latestMessageId() {
        return latestMessageId;
    }

    @Override
    public String realmGet$latestMessageType() {
        return latestMessageType;
    }

    @Override
    public int realmGet$mentionedTime() {
        return mentionedTime;
    }

    @Override
    public int realmGet$messageServerStatus() {
        return messageServerStatus;
    }

    @Override
    public int realmGet$messageStatus() {
        return messageStatus;
    }

    @Override
    public String realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public String realmGet$targetId() {
        return targetId;
    }

    @Override
    public int realmGet$topStatus() {
        return topStatus;
    }

    @Override
    public int realmGet$unreadCount() {
        return unreadCount;
    }

    /**
     * Writes convId straight into the field. A managed proxy replaces this accessor just as it
     * does the others.
     */
    public void realmSet$convId(String convId) {
        this.convId = convId;
    }

    @Override
    public void realmSet$conversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public void realmSet$draft(String draft) {
        this.draft = draft;
    }

    @Override
    public void realmSet$lastSenderId(String lastSenderId) {
        this.lastSenderId = lastSenderId;
    }

    @Override
    public void realmSet$lastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void realmSet$latestMessageContent(String latestMessageContent) {
        this.latestMessageContent = latestMessageContent;
    }

    @Override
    public void realmSet$latestMessageId(long latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    @Override
    public void realmSet$latestMessageType(String latestMessageType) {
        this.latestMessageType = latestMessageType;
    }

    @Override
    public void realmSet$mentionedTime(int mentionedTime) {
        this.mentionedTime = mentionedTime;
    }

    @Override
    public void realmSet$messageServerStatus(int messageServerStatus) {
        this.messageServerStatus = messageServerStatus;
    }

    @Override
    public void realmSet$messageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public void realmSet$ownerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void realmSet$topStatus(int topStatus) {
        this.topStatus = topStatus;
    }

    @Override
    public void realmSet$unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Setters call realmSet$. On a managed object the write goes to the database and, under
     * Realm's rules, must run inside a write transaction.
     */
    public void setConvId(String convId) {
        realmSet$convId( convId );
    }

    public void setConversationType(int conversationType) {
        realmSet$conversationType( conversationType );
    }

    public void setDraft(String draft) {
        realmSet$draft( draft );
    }

    public void setLastSenderId(String lastSenderId) {
        realmSet$lastSenderId( lastSenderId );
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        realmSet$lastUpdateTime( lastUpdateTime );
    }

    public void setLatestMessageContent(String latestMessageContent) {
        realmSet$latestMessageContent( latestMessageContent );
    }

    public void setLatestMessageId(long latestMessageId) {
        realmSet$latestMessageId( latestMessageId );
    }

    public void setLatestMessageType(String latestMessageType) {
        realmSet$latestMessageType( latestMessageType );
    }

    public void setMentionedTime(int mentionedTime) {
        realmSet$mentionedTime( mentionedTime );
    }

    public void setMessageServerStatus(int messageServerStatus) {
        realmSet$messageServerStatus( messageServerStatus );
    }

    public void setMessageStatus(int messageStatus) {
        realmSet$messageStatus( messageStatus );
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId( ownerId );
    }

    public void setTargetId(String targetId) {
        realmSet$targetId( targetId );
    }

    public void setTopStatus(int topStatus) {
        realmSet$topStatus( topStatus );
    }

    /**
     * The value is stored as given. Any increment or reset to zero is done by callers.
     */
    public void setUnreadCount(int unreadCount) {
        realmSet$unreadCount( unreadCount );
    }
}
