/*
 * Holds one row of the conversation list and builds its preview text. A row is filled from a
 * stored Conversation record, from a single ZZMessage, or as a bare ItemType marker, and every
 * data route goes through the setters. getConvShowContent turns the stored raw type and JSON of
 * the last message back into a MessageContent and picks the preview string. To do that it uses the
 * current user id and, for some message types, the chat object set through setTarget.
 * writeToParcel and readFromParcel share one fixed order over eleven fields; itemType, target,
 * topStatus, mentionedTime and the sender nickname are not carried.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.db.model.Conversation;
import com.ralrelio.zhizhi.im.model.messageContent.DiscussionNotifyMessage;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;
import com.ralrelio.zhizhi.im.model.messageContent.ReceiveRedPacketMessage;
import com.ralrelio.zhizhi.im.model.messageContent.SendRedPacketMessage;
import com.ralrelio.zhizhi.im.model.messageContent.WhisperMessage.WhisperTextMessage;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisAddMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;
import com.ralrelio.zhizhi.utils.UserInfoManager;

/**
 * 对话模型
 */
public class ZZConversation implements Parcelable {
    /**
     * Marks whether a row is a title row or a normal conversation; instances start as NORMAL
     * unless the ItemType constructor or setItemType says otherwise.
     */
    public enum ItemType {
        CONVERSATION_TITLE,
        NORMAL
    }

    private ItemType itemType = ItemType.NORMAL;

    private int convType;

    private String targetId;

    private int unreadCount;

    private long lastUpdateTime;

    private String draft;

    private int lastMsgSentStatus;

    private String lastMsgContent;

    private String lastMsgType;

    private String lastMsgSenderUid;

    private long lastMsgLocalId; // 对话中最新消息的 msgLocalId

    /**
     * Transient and not parceled, so after unparcelling it is null until setTarget is called
     * again; the preview code reads it for revoke text and choose_parallel messages.
     */
    private transient IConversationTarget target; // 对话关联的聊天对象，可能是 person，也可能是 discussion

    private String lastMsgSenderNickname;

    /**
     * Transient and not parceled, so an unparcelled instance reads 0 here, which equals
     * TopStatus.NORMAL.
     */
    private transient int topStatus;

    /**
     * Any value above zero makes the preview start with BE_MENTIONED and keeps the draft out of
     * it.
     */
    private int mentionedTime;

    private int lastMsgStatus;

    /**
     * Prefix put before a non-empty draft in the preview, so draft "hi" shows as "[草稿]hi".
     */
    public transient static final String DRAFT = "[草稿]";
    public transient static final String BE_MENTIONED = "[有人@我]";

    /**
     * Used only by CREATOR, which then fills the fields from a parcel; itemType keeps its NORMAL
     * default.
     */
    private ZZConversation() {

    }

    /**
     * Copies a stored row. The stored message status becomes lastMsgSentStatus and the server
     * status becomes lastMsgStatus; target is not set here.
     */
    public ZZConversation(Conversation conv) {
        setConvType(conv.getConversationType());
        setTargetId(conv.getTargetId());
        setUnreadCount(conv.getUnreadCount());
        setLastUpdateTime(conv.getLastUpdateTime());
        setDraft(conv.getDraft());
        setLastMsgSentStatus(conv.getMessageStatus());
        setLastMsgContent(conv.getLatestMessageContent());
        setLastMsgType(conv.getLatestMessageType());
        setLastMsgSenderUid(conv.getLastSenderId());
        setLastMsgLocalId(conv.getLatestMessageId());
        setTopStatus(conv.getTopStatus());
        setMentionedTime(conv.getMentionedTime());
        setLastMsgStatus(conv.getMessageServerStatus());
    }

    public ZZConversation(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Builds a row from one message. Draft, top status and mention count keep their defaults.
     */
    public ZZConversation(ZZMessage message) {
        setConvType(message.getConvType());

        setTargetId(message.getConvTargetId());
        setLastMsgSentStatus(message.getSentStatus());
        setLastUpdateTime(message.getCreateTime());
        setLastMsgSenderUid(String.valueOf(message.getSenderUid()));
        setLastMsgLocalId(message.getMsgLocalId());
        // With no content object, type and content stay null, so the preview later shows only a
        // prefix or nothing.
        if (message.getMsgContent() != null) {
            setLastMsgType(message.getMsgContent().getRawType());
            setLastMsgContent(message.getMsgContent().getRawContent());
        }
        setLastMsgStatus(message.getStatus());
        // The unread count becomes 1 only for a message from someone else that is not a discussion
        // notification; own messages and notifications leave it at 0.
        if (!message.isSelfSend() && !(message.getMsgContent() != null && message.getMsgContent().getType().equals("discussion_notify"))) {
            setUnreadCount(1);
        }
    }

    /**
     * Returns the preview line with this precedence: a mention keeps its prefix and the message
     * text is appended; otherwise a non-empty draft returns "[草稿]" plus the draft at once;
     * otherwise only the message text is used. Example: mentionedTime 2 with draft "hi" gives
     * BE_MENTIONED followed by the last message text, and the draft is never shown. With no stored
     * type or content the result is the prefix alone or an empty string.
     */
    public String getConvShowContent() {
        String convShowContent = "";
        if (mentionedTime > 0) {
            convShowContent += BE_MENTIONED;
        } else if (!TextUtils.isEmpty(draft)) {
            convShowContent += DRAFT + draft;
            return convShowContent;
        }

        if (!TextUtils.isEmpty(lastMsgType) && !TextUtils.isEmpty(lastMsgContent)) {
            // Rebuilds the content object from the raw type and JSON stored on the row, so the
            // type checks below can cast it to the concrete class.
            MessageContent lastMsgContent = MessageContent.fromJsonString(lastMsgType, this.lastMsgContent);
            String messageDescription = "";
            // status 1: the message was revoked
            if (lastMsgStatus == 1) {
                messageDescription = getRevocableDescribe();
            } else {
                messageDescription = lastMsgContent.getConversationStr();
            }

            if (ZZMessage.isGroupChat(convType) && !lastMsgContent.getType().equals("discussion_notify")) {
                if (lastMsgSenderUid != null && !lastMsgSenderUid.equals(ImManager.getInstance().getCurrentUid())) {
                }
            }

            // The overrides from here on run after the revoke check, so a matching type replaces
            // the revoke text as well. A whisper sent by the current user in a private chat uses
            // its own-side text.
            if (convType == ZZMessage.ConvType.PRIVATE && lastMsgContent.getType().equals("whisper_text")) {
                if (lastMsgSenderUid != null && lastMsgSenderUid.equals(ImManager.getInstance().getCurrentUid())) {
                    messageDescription = ((WhisperTextMessage) lastMsgContent).getMineConversationStr();
                }
            }

            // In a private chat, a red packet sent by the other user takes getMineConversationStr;
            // one sent by the current user keeps the default text.
            if (convType == ZZMessage.ConvType.PRIVATE && lastMsgContent.getType().equals("send_red_packet")) {
                if (lastMsgSenderUid != null && !lastMsgSenderUid.equals(ImManager.getInstance().getCurrentUid())) {
                    if (lastMsgContent instanceof SendRedPacketMessage) {
                        SendRedPacketMessage sendRedPacketMessage = (SendRedPacketMessage) lastMsgContent;
                        messageDescription = sendRedPacketMessage.getMineConversationStr();
                    }
                }
            }

            // The wording of a red-packet receipt depends on the chat type and on the current uid
            // parsed to Long; when there is no current uid the default text stays.
            if (lastMsgContent.getType().equals("receive_red_packet")) {
                if (lastMsgContent instanceof ReceiveRedPacketMessage) {
                    if (!TextUtils.isEmpty(ImManager.getInstance().getCurrentUid())) {
                        String currentUid = ImManager.getInstance().getCurrentUid();
                        ReceiveRedPacketMessage receiveRedPacketMessage = (ReceiveRedPacketMessage) lastMsgContent;
                        messageDescription = receiveRedPacketMessage.getConversationStr(convType, Long.valueOf(currentUid));
                    }
                }
            }

            if (lastMsgContent.getType().equals("discussion_notify")) {
                if (lastMsgContent instanceof DiscussionNotifyMessage) {
                    DiscussionNotifyMessage discussionNotifyMessage = (DiscussionNotifyMessage) lastMsgContent;
                    if (discussionNotifyMessage.getNotifyContent() instanceof DisAddMemberNotify) {
                        DisAddMemberNotify gn = (DisAddMemberNotify) discussionNotifyMessage.getNotifyContent();
                        boolean isMyMember = gn.isFirst;

                        for (DisNotifyContent.Member member : gn.members) {
                            if (member.uid == UserInfoManager.getInstance().getCurrentUid()) {
                                isMyMember = true;
                                break;
                            }
                        }
                    }
                }
            }

            // A private choose_parallel message is prefixed with the partner's name, so target
            // must be set before this runs.
            if (convType == ZZMessage.ConvType.PRIVATE && lastMsgContent.getType().equals("choose_parallel")) {
                messageDescription = target.getConvName() + lastMsgContent.getConversationStr();
            }

            convShowContent += messageDescription;
        }

        return convShowContent;
    }

    public int getConvType() {
        return convType;
    }

    public String getDraft() {
        return draft;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public long getLastMsgLocalId() {
        return lastMsgLocalId;
    }

    public String getLastMsgSenderUid() {
        return lastMsgSenderUid;
    }

    public int getLastMsgSentStatus() {
        return lastMsgSentStatus;
    }

    public int getLastMsgStatus() {
        return lastMsgStatus;
    }

    public String getLastMsgType() {
        return lastMsgType;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getMentionedTime() {
        return mentionedTime;
    }

    /**
     * Builds the revoke notice. In a group chat the actor is always "有人悄悄". Otherwise it is "你"
     * when the sender id string equals the current user id written as a string, and the target's
     * name in quotes when it does not. Example: sender "42" with current uid 42 gives "你撤回了一条消息".
     * The non-group path reads target, which must be set.
     */
    public String getRevocableDescribe() {
        String userDesc;
        if (convType == ZZMessage.ConvType.GROUP) {
            userDesc = "有人悄悄";
        } else {
            userDesc = TextUtils.equals(lastMsgSenderUid, String.valueOf(UserInfoManager.getInstance().getCurrentUid())) ? "你" : "\"" + target.getConvName() + "\"";
        }
        return userDesc + "撤回了一条消息";
    }

    public IConversationTarget getTarget() {
        return target;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later value.
     */
    public void readFromParcel(Parcel in) {
        convType = in.readInt();
        targetId = in.readString();
        unreadCount = in.readInt();
        lastUpdateTime = in.readLong();
        draft = in.readString();
        lastMsgSentStatus = in.readInt();
        lastMsgContent = in.readString();
        lastMsgType = in.readString();
        lastMsgSenderUid = in.readString();
        lastMsgLocalId = in.readLong();
        lastMsgStatus = in.readInt();
    }

    /**
     * Unparcelled instances start from the private constructor, so itemType is NORMAL and target,
     * topStatus, mentionedTime and the nickname keep their defaults.
     */
    public static final Creator<ZZConversation> CREATOR = new Creator<ZZConversation>() {
        public ZZConversation createFromParcel(Parcel in) {
            ZZConversation conv = new ZZConversation();
            conv.readFromParcel(in);
            return conv;
        }

        public ZZConversation[] newArray(int size) {
            return new ZZConversation[size];
        }
    };

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setLastMsgContent(String content) {
        this.lastMsgContent = content;
    }

    public void setLastMsgLocalId(long lastMsgLocalId) {
        this.lastMsgLocalId = lastMsgLocalId;
    }

    public void setLastMsgSenderNickname(String lastMsgSenderNickname) {
        this.lastMsgSenderNickname = lastMsgSenderNickname;
    }

    public void setLastMsgSenderUid(String lastMsgSenderUid) {
        this.lastMsgSenderUid = lastMsgSenderUid;
    }

    public void setLastMsgSentStatus(int lastMsgSentStatus) {
        this.lastMsgSentStatus = lastMsgSentStatus;
    }

    public void setLastMsgStatus(int lastMsgStatus) {
        this.lastMsgStatus = lastMsgStatus;
    }

    public void setLastMsgType(String type) {
        this.lastMsgType = type;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMentionedTime(int mentionedTime) {
        this.mentionedTime = mentionedTime;
    }

    /**
     * target is where the revoke notice and the choose_parallel preview get the other party's
     * name.
     */
    public void setTarget(IConversationTarget target) {
        this.target = target;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "ZZConversation{" +
            "convType=" + convType +
            ", targetId='" + targetId + '\'' +
            ", unreadCount=" + unreadCount +
            ", lastUpdateTime=" + lastUpdateTime +
            ", draft='" + draft + '\'' +
            ", lastMsgSentStatus=" + lastMsgSentStatus +
            ", lastMsgContent='" + lastMsgContent + '\'' +
            ", lastMsgType='" + lastMsgType + '\'' +
            ", lastMsgSenderUid='" + lastMsgSenderUid + '\'' +
            ", lastMsgLocalId=" + lastMsgLocalId +
            ", target=" + target +
            ", lastMsgSenderNickname='" + lastMsgSenderNickname + '\'' +
            ", topStatus=" + topStatus +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(convType);
        dest.writeString(targetId);
        dest.writeInt(unreadCount);
        dest.writeLong(lastUpdateTime);
        dest.writeString(draft);
        dest.writeInt(lastMsgSentStatus);
        dest.writeString(lastMsgContent);
        dest.writeString(lastMsgType);
        dest.writeString(lastMsgSenderUid);
        dest.writeLong(lastMsgLocalId);
        dest.writeInt(lastMsgStatus);
    }

    /**
     * Values for the topStatus field.
     */
    public static class TopStatus {
        public static final int NORMAL = 0;
        public static final int TOP = 1;
    }
}
