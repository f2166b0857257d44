/*
 * Represents a delayed note message whose subtype says whether the note was sent out or has
 * arrived, plus the id of the message it refers to. obtain sets the subtype and id, while fromUid
 * is only filled from JSON or a Parcel. getConversationStr maps the two known subtypes to summary
 * text, and the Parcel methods copy the three fields in a fixed order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Description : 自定义消息类型，延时消息

 */

public class ScripMessage extends MessageContent {
    public static final String SCRIP_TYPE_MAILING = "mailing"; //传出一张小纸条
    public static final String SCRIP_TYPE_ARRIVED = "arrived"; //小纸条送达

    @SerializedName("from_uid")
    public String fromUid; //由谁发送
    @SerializedName("message_id")
    private String messageId;
    /**
     * Expected to hold SCRIP_TYPE_MAILING or SCRIP_TYPE_ARRIVED; other values are kept but produce
     * no summary.
     */
    @SerializedName("type")
    private String scripType;

    public static ScripMessage obtain(String type, String messageId) {
        ScripMessage self = new ScripMessage();
        self.setContent(type, messageId);
        return self;
    }

    private void setContent(String type, String messageId) {
        scripType = type;
        this.messageId = messageId;
    }

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    /**
     * Null, empty or unrecognised subtypes fall through the switch and yield an empty string; the
     * isEmpty check is needed because switching on a null String throws.
     */
    @Override
    public String getConversationStr() {
        if (!TextUtils.isEmpty(scripType)) {
            switch (scripType) {
                case SCRIP_TYPE_MAILING:
                    return "[小纸条]传出了一张小纸条";
                case SCRIP_TYPE_ARRIVED:
                    return "[小纸条]小纸条送达咯";
            }
        }
        return "";
    }

    /**
     * The wire type name is "delay", not derived from the class name.
     */
    @Override
    public String getType() {
        return "delay";
    }

    public String getMessageId() {
        return messageId;
    }

    public String getScripType() {
        return scripType;
    }

    public static final Parcelable.Creator<ScripMessage> CREATOR = new Parcelable.Creator<ScripMessage>() {

        @Override
        public ScripMessage createFromParcel(Parcel parcel) {
            ScripMessage messageContent = new ScripMessage();
            messageContent.readFromParcel(parcel);
            return messageContent;
        }

        @Override
        public ScripMessage[] newArray(int i) {
            return new ScripMessage[i];
        }
    };

    /**
     * messageId, scripType, fromUid must stay in this order to match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeString(messageId);
        parcel.writeString(scripType);
        parcel.writeString(fromUid);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        messageId = parcel.readString();
        scripType = parcel.readString();
        fromUid = parcel.readString();
    }
}
