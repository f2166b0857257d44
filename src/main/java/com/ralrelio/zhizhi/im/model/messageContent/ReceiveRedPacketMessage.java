/*
 * Holds the JSON-mapped and parcelable data of a red-packet-claimed notice: who sent the packet,
 * who claimed it, the packet type and a finish flag. Gson fills the fields through the serialized
 * names, and the Parcel methods copy the same fields in a fixed order. The two-argument
 * getConversationStr turns them into a summary line relative to the viewing user, delegating to
 * getReceiveStr for the claimer/sender wording.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

/**
 *
 * Description : 自定义消息，领取红包消息

 */

public class ReceiveRedPacketMessage extends MessageContent {
    @SerializedName("send_uid")
    private long sendUid;
    @SerializedName("send_nickname")
    private String sendNickname;
    @SerializedName("receive_uid")
    private long receiveUid;
    @SerializedName("receive_nickname")
    private String receiveNickname;
    @SerializedName("packet_type")
    private String packetType;
    /**
     * Compared against 1 in getConversationStr; any other value is treated as not finished.
     */
    @SerializedName("is_finish")
    private int isFinish;//1=>领取完的红包

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public String getConversationStr() {
        return "[收到红包消息]";
    }

    /**
     * Branches are checked in order, so a finished packet seen by its own sender in a group chat
     * wins over the generic claim text; group chats and chatMode 0 get the claimer/sender
     * sentence, and every other mode falls back to the fixed summary.
     */
    public String getConversationStr(int chatMode, long cuid) {
        if (ZZMessage.isGroupChat(chatMode) && isFinish == 1 && cuid == sendUid) {
            return "你的红包被领完啦";
        } else if (ZZMessage.isGroupChat(chatMode) || chatMode == 0) {
            return getReceiveStr(cuid);
        } else {
            return "[收到红包消息]";
        }
    }

    /**
     * Chooses pronouns relative to cuid; e.g. cuid=5, sendUid=5, receiveUid=7 gives
     * receiveNickname + "领取了你的红包", cuid=5, sendUid=9, receiveUid=5 gives "你领取了" + sendNickname,
     * and sender and claimer both 5 gives "你领取了自己的红包".
     */
    public String getReceiveStr(long cuid) {
        String from = "你";
        String to = (receiveUid == cuid) ? "自己" : "你";
        if (sendUid != cuid) {
            to = sendNickname;
        }
        if (receiveUid != cuid) {
            from = receiveNickname;
        }
        return String.format("%s领取了%s的红包", from, to);
    }

    @Override
    public String getType() {
        return "receive_red_packet";
    }

    public long getSendUid() {
        return sendUid;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public long getReceiveUid() {
        return receiveUid;
    }

    public String getReceiveNickname() {
        return receiveNickname;
    }

    public String getPacketType() {
        return packetType;
    }

    public int getIsFinish() {
        return isFinish;
    }

    @Override
    public String toString() {
        return "ReceiveRedPacketMessage{" +
                "sendUid=" + sendUid +
                ", sendNickname='" + sendNickname + '\'' +
                ", receiveUid=" + receiveUid +
                ", receiveNickname='" + receiveNickname + '\'' +
                ", packetType='" + packetType + '\'' +
                ", isFinish=" + isFinish +
                '}';
    }

    public static final Parcelable.Creator<ReceiveRedPacketMessage> CREATOR = new Parcelable.Creator<ReceiveRedPacketMessage>() {

        @Override
        public ReceiveRedPacketMessage createFromParcel(Parcel parcel) {
            ReceiveRedPacketMessage messageContent = new ReceiveRedPacketMessage();
            messageContent.readFromParcel(parcel);
            return messageContent;
        }

        @Override
        public ReceiveRedPacketMessage[] newArray(int i) {
            return new ReceiveRedPacketMessage[i];
        }
    };

    /**
     * Field order here must match readFromParcel exactly, after the superclass data, or values
     * will be read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeLong(sendUid);
        parcel.writeString(sendNickname);
        parcel.writeLong(receiveUid);
        parcel.writeString(receiveNickname);
        parcel.writeString(packetType);
        parcel.writeInt(isFinish);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        sendUid = parcel.readLong();
        sendNickname = parcel.readString();
        receiveUid = parcel.readLong();
        receiveNickname = parcel.readString();
        packetType = parcel.readString();
        isFinish = parcel.readInt();
    }
}
