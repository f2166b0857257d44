/*
 * Represents a gift sent in a chat: gift id, name, image URL, level and a send id, mapped to JSON
 * keys through Gson annotations. obtain is the factory that fills all five fields at once through
 * a private setter, and there are no public setters. The fields are therefore set by the factory,
 * by Gson or by readFromParcel. Parceling writes the base MessageContent fields first and then
 * these five in a fixed order that readFromParcel mirrors.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class GiftMessage extends MessageContent{

    @SerializedName("gift_id")
    private int giftId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("level")
    private int level;

    /**
     * Serialized as send_id. It is a long, so parceling uses writeLong/readLong rather than the
     * int calls used for giftId and level.
     */
    @SerializedName("send_id")
    private long sendId;

    public GiftMessage(){
    }

    /**
     * Returns a fully populated gift; no field is checked, so a null name or image passes straight
     * through.
     */
    public static GiftMessage obtain(int id, String name, String imageUrl, int level, long sendId) {
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setContent(id, name, imageUrl, level, sendId);
        return giftMessage;
    }

    private void setContent(int id, String name, String imageUrl, int level, long sendId){
        this.giftId = id;
        this.name = name;
        this.image = imageUrl;
        this.level = level;
        this.sendId = sendId;
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public String getConversationStr() {
        // Every gift gets the same fixed label, which ignores name and level.
        return "[送礼物]";
    }

    @Override
    public String getType() {
        return "gift";
    }

    public long getSendId() {
        return sendId;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel's order exactly after the base fields: int, string,
        // string, int, long. Swapping any pair would shift every later value.
        super.readFromParcel(in);
        giftId = in.readInt();
        name = in.readString();
        image = in.readString();
        level = in.readInt();
        sendId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(giftId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(level);
        dest.writeLong(sendId);
    }

    @Override
    public String toString() {
        return "GiftMessage{" +
                "giftId=" + giftId +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", level=" + level +
                ", sendId='" + sendId + '\'' +
                '}';
    }

    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {

        @Override
        public GiftMessage createFromParcel(Parcel source) {
            GiftMessage message = new GiftMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };
}
