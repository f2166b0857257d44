/*
 * Models a voice message with a remote audio URL, a duration, a bubble style and a local file
 * path. obtain builds an outgoing message from a local recording, and the remote URL is set later
 * through setRemoteUrl; until then isPreprocessed reports false. isDirectSetReadMessage returns
 * false, opting this type out of the direct read marking. The Parcel methods copy all four fields,
 * including the local path.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.utils.UserInfoManager;

/**
 *
 * Description : 自定义消息，语音消息

 */

public class VoiceMessage extends MessageContent {
    @SerializedName("voice")
    private String remoteUrl;
    @SerializedName("time")
    private int duration;
    @SerializedName("bubble")
    private Bubble bubble;//气泡


    /**
     * 本地的语音文件路径。
     */
    private String localPath;

    /**
     * 初始化一个语音消息内容。
     *
     * @param localPath 语音文件本地路径
     * @return VoiceMessage 对象。
     */
    public static VoiceMessage obtain(String localPath, int duration) {
        // The message starts with only the local path and duration; remoteUrl stays null.
        UserInfoManager.getInstance().getUserInfo();

        VoiceMessage model = new VoiceMessage();
        model.setLocalPath(localPath);
        model.setDuration(duration);
        return model;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public Bubble getBubble() {
        return bubble;
    }

    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public void prepareContent() {
    }

    /**
     * Preprocessing counts as done only once a non-empty remote URL exists, so a freshly obtained
     * message reports false until setRemoteUrl is called.
     */
    @Override
    public boolean isPreprocessed() {
        return !TextUtils.isEmpty(remoteUrl);
    }

    @Override
    public boolean isDirectSetReadMessage() {
        return false;
    }

    @Override
    public String getType() {
        return "voice";
    }

    @Override
    public String getConversationStr() {
        return "[语音]";
    }


    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {

        @Override
        public VoiceMessage createFromParcel(Parcel parcel) {
            VoiceMessage VoiceMessage = new VoiceMessage();
            VoiceMessage.readFromParcel(parcel);
            return VoiceMessage;
        }

        @Override
        public VoiceMessage[] newArray(int i) {
            return new VoiceMessage[i];
        }
    };

    /**
     * Order remoteUrl, duration, localPath, bubble must match readFromParcel; bubble may be null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);

        parcel.writeString(remoteUrl);
        parcel.writeInt(duration);
        parcel.writeString(localPath);
        parcel.writeParcelable(bubble, type);

    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        remoteUrl = parcel.readString();
        duration = parcel.readInt();
        localPath = parcel.readString();
        bubble = (Bubble) parcel.readParcelable(Bubble.class.getClassLoader());
    }

}
