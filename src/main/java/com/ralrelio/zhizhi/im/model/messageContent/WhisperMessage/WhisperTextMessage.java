/*
 * Carries one text string as a whisper-type message content, created through obtain and serialized
 * to JSON under the "content" key. When it travels through an Android Parcel, the string follows
 * the base class's fields. It has two preview strings: getConversationStr returns a fixed masked
 * line that never includes the text, while getMineConversationStr puts the real content after the
 * tag.
 */
package com.ralrelio.zhizhi.im.model.messageContent.WhisperMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;

public class WhisperTextMessage extends MessageContent {

    @SerializedName("content")
    private String content;

    public static WhisperTextMessage obtain(String content) {
        WhisperTextMessage whisperTextMessage = new WhisperTextMessage();
        whisperTextMessage.setContent(content);
        return whisperTextMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The preview is the same constant whatever content holds, so the whisper text never appears
     * in it.
     */
    @Override
    public String getConversationStr() {
        return "[悄悄话]嘘~偷偷地看";
    }

    /**
     * Appends the raw content after the tag; a null content becomes the text "null" through Java
     * string concatenation.
     */
    public String getMineConversationStr() {
        return "[悄悄话]" + content;
    }

    /**
     * Returns false and leaves prepareContent empty, so this type adds no preparation work of its
     * own.
     */
    @Override
    public boolean isPreprocessed() {
        return false;
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public String getType() {
        return "whisper_text";
    }

    /**
     * The base class fields are read first and then content; this order has to match writeToParcel
     * exactly, or each value is read from the wrong position.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(content);
    }


    /**
     * Builds an empty instance and fills it through readFromParcel, so the parcel layout is
     * defined only by the read/write pair above.
     */
    public static final Parcelable.Creator<WhisperTextMessage> CREATOR = new Parcelable.Creator<WhisperTextMessage>() {
        @Override
        public WhisperTextMessage createFromParcel(Parcel source) {
            WhisperTextMessage text = new WhisperTextMessage();
            text.readFromParcel(source);
            return text;
        }

        @Override
        public WhisperTextMessage[] newArray(int size) {
            return new WhisperTextMessage[size];
        }
    };
}
