/*
 * Placeholder content for message types the client cannot display: it has no fields of its own,
 * shows a fixed upgrade prompt as its summary, reports the type "unknown", and is rebuilt from a
 * Parcel through the inherited readFromParcel.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Description : 自定义消息，不支持消息

 */

public class UnknownMessage extends MessageContent {
    public static final String UNKOWN_MESSAGE_TEXT = "当前版本不支持查看此消息，是时候去升级新版本啦！";

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public String getConversationStr() {
        return UNKOWN_MESSAGE_TEXT;
    }

    @Override
    public String getType() {
        return "unknown";
    }

    public static final Parcelable.Creator<UnknownMessage> CREATOR = new Parcelable.Creator<UnknownMessage>() {

        @Override
        public UnknownMessage createFromParcel(Parcel parcel) {
            UnknownMessage UnknownMessage = new UnknownMessage();
            UnknownMessage.readFromParcel(parcel);
            return UnknownMessage;
        }

        @Override
        public UnknownMessage[] newArray(int i) {
            return new UnknownMessage[i];
        }
    };
}
