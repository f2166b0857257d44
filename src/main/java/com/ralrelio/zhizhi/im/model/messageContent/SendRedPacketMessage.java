/*
 * Describes a sent red packet by its id, sender uid and packet type, with a mutable received flag.
 * obtain builds an outgoing packet with the flag left false; Gson or readFromParcel fill received
 * ones. Two summary strings exist, getConversationStr and getMineConversationStr, and the caller
 * picks one. The Parcel methods store the boolean as a single byte.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Description : 自定义消息，发送红包消息

 */

public class SendRedPacketMessage extends MessageContent {
    @SerializedName("packet_id")
    private long packetId;
    @SerializedName("send_uid")
    private long sendUid;
    @SerializedName("packet_type")
    private String packetType;
    /**
     * The only field with a public setter, so it can change after the message is created, e.g.
     * once the packet is claimed.
     */
    @SerializedName("is_received")
    private boolean isReceived;

    /**
     * isReceived is not set here and keeps its default false.
     */
    public static SendRedPacketMessage obtain(long packetId, long sendUid, String packetType) {
        SendRedPacketMessage ct = new SendRedPacketMessage();
        ct.setContent(packetId, sendUid, packetType);
        return ct;
    }

    private void setContent(long packetId, long sendUid, String packetType) {
        this.packetId = packetId;
        this.sendUid = sendUid;
        this.packetType = packetType;
    }

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public String getConversationStr() {
        return "[发出了一个肚皮红包]";
    }

    /**
     * Alternative summary text with the receiving wording; it does not override anything in the
     * base class.
     */
    public String getMineConversationStr() {
        return "[收到了一个肚皮红包]";
    }

    @Override
    public String getType() {
        return "send_red_packet";
    }

    public boolean isReceived() {
        return isReceived;
    }

    public long getPacketId() {
        return packetId;
    }

    public long getSendUid() {
        return sendUid;
    }

    public String getPacketType() {
        return packetType;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }

    @Override
    public String toString() {
        return "SendRedPacketMessage{" +
                "packetId=" + packetId +
                ", sendUid=" + sendUid +
                ", packetType='" + packetType + '\'' +
                ", isReceived=" + isReceived +
                '}';
    }

    public static final Parcelable.Creator<SendRedPacketMessage> CREATOR = new Parcelable.Creator<SendRedPacketMessage>() {

        @Override
        public SendRedPacketMessage createFromParcel(Parcel parcel) {
            SendRedPacketMessage messageContent = new SendRedPacketMessage();
            messageContent.readFromParcel(parcel);
            return messageContent;
        }

        @Override
        public SendRedPacketMessage[] newArray(int i) {
            return new SendRedPacketMessage[i];
        }
    };

    /**
     * Parcel has no boolean writer, so isReceived is written as 1 or 0 and read back as any
     * non-zero byte being true; order must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeLong(packetId);
        parcel.writeLong(sendUid);
        parcel.writeString(packetType);
        parcel.writeByte((byte) (isReceived ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        packetId = parcel.readLong();
        sendUid = parcel.readLong();
        packetType = parcel.readString();
        isReceived = parcel.readByte() != 0;
    }
}
