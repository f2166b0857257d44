/*
 * Holds the extra fields attached to a chat message as strings, such as side markers and flags,
 * along with rawContent, the JSON text they came from or were turned into. fromJsonString parses
 * JSON into an instance and keeps the input text. generateRawContent goes the other way after
 * setters have changed fields. The boolean helpers read the string flags, where "1" means set. The
 * object also crosses processes as a Parcelable, with all seven strings written and read in one
 * fixed order.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;

// 消息扩展
public class MessageExtra implements Parcelable {
    /**
     * JSON text for this extra; only fromJsonString, setRawContent and generateRawContent change
     * it, so calling other setters leaves it stale.
     */
    private String rawContent;

    @SerializedName("no_message_remind")
    private String noMessageRemind;

    @SerializedName("user_side")
    private String userSide;

    @SerializedName("side")
    private String side;

    @SerializedName("same_side")
    private String sameSide;

    @SerializedName("is_apply_friend")
    private String isApplyFriend;

    @SerializedName("last_user_update_time")
    private String lastUserUpdateTime;

    public MessageExtra() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; adding a field means
     * changing both methods in step.
     */
    protected MessageExtra(Parcel in) {
        rawContent = in.readString();
        side = in.readString();
        sameSide = in.readString();
        userSide = in.readString();
        isApplyFriend = in.readString();
        lastUserUpdateTime = in.readString();
        noMessageRemind = in.readString();
    }

    public static final Creator<MessageExtra> CREATOR = new Creator<MessageExtra>() {
        @Override
        public MessageExtra createFromParcel(Parcel in) {
            return new MessageExtra(in);
        }

        @Override
        public MessageExtra[] newArray(int size) {
            return new MessageExtra[size];
        }
    };

    /**
     * 从 JSON 解析获得消息扩展
     * @param content 消息扩展的rawContent
     * @return 解析后的消息扩展类
     */
    public static MessageExtra fromJsonString(String content) {
        MessageExtra messageExtra = JsonParser.getInstance().fromJson(content, MessageExtra.class);
        // Falls back to an empty instance so callers always get a non-null result, with rawContent
        // still set to the input.
        if (messageExtra == null) {
            messageExtra = new MessageExtra();
        }
        messageExtra.rawContent = content;
        return messageExtra;
    }

    public static MessageExtra obtain(String side, String userSide) {
        MessageExtra messageExtra = new MessageExtra();
        messageExtra.setSide(side);
        messageExtra.setUserSide(userSide);
        return messageExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Clears rawContent first, so if serialization runs out of memory the field is left empty
     * rather than holding older text.
     */
    public void generateRawContent() {
        try {
            rawContent = "";
            rawContent = JsonParser.getInstance().toJson(this);
        } catch (OutOfMemoryError e) {
            Logger2.error("MessageExtra OutOfMemoryError error " + e);
        }
    }

    public String getLastUserUpdateTime() {
        return lastUserUpdateTime;
    }

    public String getSide() {
        return side;
    }

    public String getUserSide() {
        return userSide;
    }

    public String getRawContent() {
        return rawContent;
    }

    public boolean getIsApplyFriend() {
        // Only the exact string "1" counts as true; null or any other value gives false.
        return TextUtils.equals(isApplyFriend,"1");
    }

    public void setIsApplyFriend(String isApplyFriend) {
        this.isApplyFriend = isApplyFriend;
    }

    public boolean isSameSide() {
        // True when both sides are set, equal and not "-1"; for example, userSide "3" with side
        // "3" gives true, while "-1" with "-1" gives false.
        return !TextUtils.isEmpty(userSide) && !TextUtils.isEmpty(side)
                && !userSide.equals("-1") && userSide.equals(side);
    }

    public boolean isAllSameSide() {

        // True only when sameSide is "1"; setAllSameSide writes "1" or "0".
        return sameSide != null && sameSide.equals("1");
    }
    
    public boolean needShowNewMessageRemind() {
        // Defaults to showing the remind: the result is false only when noMessageRemind is exactly
        // "1", so null gives true.
        return  !TextUtils.equals(noMessageRemind,"1");
    }

    public void setAllSameSide(boolean same) {
        if (same) {
            sameSide = "1";
        } else {
            sameSide = "0";
        }
    }

    public void setLastUserUpdateTime(String lastUserUpdateTime) {
        this.lastUserUpdateTime = lastUserUpdateTime;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setUserSide(String userSide) {
        this.userSide = userSide;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order.
        dest.writeString(rawContent);
        dest.writeString(side);
        dest.writeString(sameSide);
        dest.writeString(userSide);
        dest.writeString(isApplyFriend);
        dest.writeString(lastUserUpdateTime);
        dest.writeString(noMessageRemind);
    }
}
