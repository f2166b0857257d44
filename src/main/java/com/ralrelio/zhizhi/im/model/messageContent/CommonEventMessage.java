/*
 * Holds an event notice whose only data is one text line, taken from the JSON key text. The
 * preview puts a fixed bracketed tag in front of that text. obtain creates an instance from a
 * plain string, and the parcel methods store the text after the base class data.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonEventMessage extends MessageContent {
    @SerializedName("text") private String eventText;

    @Override public boolean isPreprocessed() {
        return true;
    }

    @Override public void prepareContent() {
    }

    @Override public String getType() {
        return "common_event";
    }

    @Override public String getConversationStr() {
        // If eventText is null, the concatenation yields the tag followed by the word null.
        return "[小纪念]" + eventText;
    }

    public String getEventText() {
        return eventText;
    }

    public static CommonEventMessage obtain(String content) {
        CommonEventMessage commonEventMessage = new CommonEventMessage();
        commonEventMessage.setContent(content);
        return commonEventMessage;
    }

    /**
     * Private, so outside code can set the text only through obtain, Gson or a parcel.
     */
    private void setContent(String content) {
        this.eventText = content;
    }

    public static final Parcelable.Creator<CommonEventMessage> CREATOR =
            new Parcelable.Creator<CommonEventMessage>() {
                @Override public CommonEventMessage createFromParcel(Parcel in) {
                    CommonEventMessage commonEventMessage = new CommonEventMessage();
                    commonEventMessage.readFromParcel(in);
                    return commonEventMessage;
                }

                @Override public CommonEventMessage[] newArray(int size) {
                    return new CommonEventMessage[size];
                }
            };

    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.eventText = dest.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventText);
    }
}
