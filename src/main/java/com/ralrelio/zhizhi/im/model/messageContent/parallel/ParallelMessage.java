/*
 * Holds the payload of a parallel-timeline chat message: an id, an expiry in seconds, a text body,
 * the picked index and an expanded flag. Gson maps these fields from JSON, and Parcel carries them
 * across processes. Instances come only from obtain or from CREATOR, since the constructor is
 * private. Expiry is judged against the server clock from TimeUtils, and the conversation preview
 * is the same fixed label whatever the content.
 */
package com.ralrelio.zhizhi.im.model.messageContent.parallel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;
import com.ralrelio.zhizhi.utils.TimeUtils;

/**
 * Description: 平行时空消息内容
 */
public class ParallelMessage extends MessageContent {

    @SerializedName("parallel_id")
    private long parallelId;
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("content")
    private String content;
    @SerializedName("choose_index")
    private int chooseIndex;
    /**
     * Kept as an int to match the JSON field; only 1 reads as expanded, so 0 or any other value
     * counts as collapsed.
     */
    @SerializedName("is_expand")
    private int isExpand;

    @Override
    public String getType() {
        return "parallel";
    }

    @Override
    public String getConversationStr() {
        StringBuilder builder = new StringBuilder();
        builder.append("[平行时空消息]");
        return builder.toString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void prepareContent() {

    }

    public long getParallelId() {
        return parallelId;
    }

    public void setParallelId(long parallelId) {
        this.parallelId = parallelId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand ? 1 : 0;
    }

    public String getContent() {
        return content;
    }

    public boolean isChosen() {
        // Zero means no pick has been made yet; any nonzero index, whether 1, 2 or another value,
        // counts as chosen.
        return chooseIndex != 0;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public boolean isExpand() {
        return isExpand == 1;
    }

    public boolean isExpire() {
        // expireTime is in seconds
        if (TimeUtils.getServerTimeMillis() >= expireTime * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(parallelId);
        parcel.writeLong(expireTime);
        parcel.writeString(content);
        parcel.writeInt(chooseIndex);
        // The field order here must match readFromParcel exactly, since Parcel stores values by
        // position, not by name.
        parcel.writeInt(isExpand);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.parallelId = parcel.readLong();
        this.expireTime = parcel.readLong();
        this.content = parcel.readString();
        this.chooseIndex = parcel.readInt();
        this.isExpand = parcel.readInt();
    }

    private ParallelMessage() {
    }

    /**
     * Only the id and expiry are set; content stays null, chooseIndex stays 0 so isChosen is
     * false, and isExpand stays 0 so the message starts collapsed.
     */
    public static ParallelMessage obtain(long parallelId, long expireTime) {
        ParallelMessage parallelMessage = new ParallelMessage();
        parallelMessage.setParallelId(parallelId);
        parallelMessage.setExpireTime(expireTime);
        return parallelMessage;
    }

    public static final Parcelable.Creator<ParallelMessage> CREATOR = new Parcelable.Creator<ParallelMessage>() {
        @Override
        public ParallelMessage createFromParcel(Parcel parcel) {
            ParallelMessage parallelMessage = new ParallelMessage();
            parallelMessage.readFromParcel(parcel);
            return parallelMessage;
        }

        @Override
        public ParallelMessage[] newArray(int i) {
            return new ParallelMessage[i];
        }
    };
}
