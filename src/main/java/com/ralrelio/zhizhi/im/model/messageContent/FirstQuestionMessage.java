/*
 * Holds a title and a question string, taken from the JSON keys of the same names. The preview is
 * fixed text and prepareContent does nothing. The parcel methods write the title and then the
 * question after the base class data, and CREATOR calls readFromParcel on a fresh instance.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirstQuestionMessage extends MessageContent {
    @SerializedName("title") private String title;
    @SerializedName("question") private String question;

    @Override public boolean isPreprocessed() {
        return true;
    }

    @Override public void prepareContent() {

    }

    @Override public String getType() {
        return "first_question";
    }

    /**
     * Ignores title and question, so every message of this kind shows the same preview.
     */
    @Override public String getConversationStr() {
        return "[破冰冰]暖场小问题了解一下";
    }

    public static final Parcelable.Creator<FirstQuestionMessage> CREATOR =
            new Parcelable.Creator<FirstQuestionMessage>() {
                @Override public FirstQuestionMessage createFromParcel(Parcel in) {
                    FirstQuestionMessage firstQuestionMessage = new FirstQuestionMessage();
                    firstQuestionMessage.readFromParcel(in);
                    return firstQuestionMessage;
                }

                @Override public FirstQuestionMessage[] newArray(int size) {
                    return new FirstQuestionMessage[size];
                }
            };

    public String getTitle() {
        return title;
    }
    public String getQuestion() {
        return question;
    }

    /**
     * Title must be read before question to match writeToParcel; swapping them would mix up the
     * two values.
     */
    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.title = dest.readString();
        this.question = dest.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.question);
    }
}
