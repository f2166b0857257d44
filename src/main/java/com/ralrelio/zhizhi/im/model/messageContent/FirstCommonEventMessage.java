/*
 * Carries an event message made of a list of texts (key texts) and a nickname, with a fixed
 * preview text. Parcelling writes the nickname and then the list, and readFromParcel reads them
 * back in that order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FirstCommonEventMessage extends MessageContent {
    /**
     * Raw list that Gson fills; getEventTexts returns it as List<String> without checking the
     * element types.
     */
    @SerializedName("texts") private ArrayList texts;
    @SerializedName("nickname") private String nickName;

    @Override public boolean isPreprocessed() {
        return true;
    }

    @Override public void prepareContent() {

    }

    @Override public String getType() {
        return "first_common_event";
    }

    @Override public String getConversationStr() {
        return "[小巧合]确认过眼神，加上对的人";
    }

    public static final Parcelable.Creator<FirstCommonEventMessage> CREATOR =
            new Parcelable.Creator<FirstCommonEventMessage>() {
                @Override public FirstCommonEventMessage createFromParcel(Parcel in) {
                    FirstCommonEventMessage firstCommonEventMessage =
                            new FirstCommonEventMessage();
                    firstCommonEventMessage.readFromParcel(in);
                    return firstCommonEventMessage;
                }

                @Override public FirstCommonEventMessage[] newArray(int size) {
                    return new FirstCommonEventMessage[size];
                }
            };

    public List<String> getEventTexts() {
        return texts;
    }

    public String getNickName() {
        return nickName;
    }

    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.nickName = dest.readString();
        // readArrayList rebuilds the list that writeList stored, using the String class loader for
        // class lookups. A null list is written and read back as null.
        this.texts = dest.readArrayList(String.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.nickName);
        dest.writeList(this.texts);
    }
}
