/*
 * Models a plain text chat message with optional @-mention data, a hint type and a bubble style.
 * obtain builds outgoing messages; Gson and readFromParcel fill received ones. prepareContent runs
 * checkMention, which sets the inherited isMentionMe flag when the message mentions everyone or
 * the current user. getConversationStr returns the raw text, and the Parcel methods copy text,
 * hint type, mention info and bubble in that order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.ImHandler;
import com.ralrelio.zhizhi.utils.UserInfoManager;

/**
 *
 * Description : 自定义消息之文字消息

 */

public class TextMessage extends MessageContent {
    /**
     * Values matched against hintType; this class only stores and returns hintType and never
     * compares it with these constants.
     */
    public static final int HINT_TYPE_NORMAL = 0;
    public static final int HINT_TYPE_ACCOUNT = 1;
    public static final int HINT_TYPE_ILLEGAL = 2;

    @SerializedName("content")
    private String content;
    @SerializedName("hint_type")
    private int hintType;
    @SerializedName("mentioned_info")
    private MentionedInfo mentionedInfo;//@信息
    @SerializedName("bubble")
    private Bubble bubble;//气泡

    /**
     * 初始化 TextMessage。
     *
     * @param content 消息内容。
     * @return TextMessage 消息对象。
     */
    public static TextMessage obtain(String content) {
        return obtain(content, null);
    }

    /**
     * 初始化 TextMessage。
     *
     * @param content        消息内容。
     * @param mentionedInfo 群内@信息
     * @return TextMessage 消息对象。
     */
    public static TextMessage obtain(String content, MentionedInfo mentionedInfo) {
        UserInfoManager.getInstance().getUserInfo();
        TextMessage be = new TextMessage();

        be.setContent(content);
        if (mentionedInfo != null)
            be.setMentionedInfo(mentionedInfo);
        return be;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    @Override
    public void prepareContent() {
        checkMention();
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public String getConversationStr() {
        return content;
    }

    /**
     * Only ever sets isMentionMe to true; it never clears a flag already set. Mention-all returns
     * at once without needing the current uid; otherwise each mentioned uid is turned into a
     * string and compared, e.g. current uid "42" and uids [7, 42] match on the second entry.
     */
    private void checkMention() {
        if (mentionedInfo == null)
            return;

        // 类型 0 表示 @ 所有人
        if (mentionedInfo.getMentionedType() == MentionedInfo.MentionedType.MENTIONED_TYPE_ALL) {
            isMentionMe = true;
            return;
        }

        String uid = ImHandler.getCurrentUid();
        // With no current uid there is nothing to compare against, so the flag stays unchanged.
        if (TextUtils.isEmpty(uid))
            return;
        for (Long muid : mentionedInfo.getUids()) {
            if (String.valueOf(muid).equals(uid)) {
                isMentionMe = true;
                return;
            }
        }
    }

    public int getHintType() {
        return hintType;
    }

    public Bubble getBubble() {
        return bubble;
    }

    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public String getType() {
        return "text";
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {

        @Override
        public TextMessage createFromParcel(Parcel parcel) {
            TextMessage textMessage = new TextMessage();
            textMessage.readFromParcel(parcel);
            return textMessage;
        }

        @Override
        public TextMessage[] newArray(int i) {
            return new TextMessage[i];
        }
    };

    /**
     * writeParcelable accepts null, so messages without mentions or bubble round-trip;
     * readFromParcel must read the same four values in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeString(content);
        parcel.writeInt(hintType);
        parcel.writeParcelable(mentionedInfo, type);
        parcel.writeParcelable(bubble, type);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        content = parcel.readString();
        hintType = parcel.readInt();
        // The class loaders let Parcel rebuild MentionedInfo and Bubble instances.
        mentionedInfo = (MentionedInfo) parcel.readParcelable(MentionedInfo.class.getClassLoader());
        bubble = (Bubble) parcel.readParcelable(Bubble.class.getClassLoader());
    }


}
