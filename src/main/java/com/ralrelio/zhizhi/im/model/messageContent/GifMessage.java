/*
 * Builds and carries a GIF emotion message that adds a caption text to the fields it inherits from
 * EmotionMessage. obtain fills a new instance and substitutes a fixed default host when none is
 * given. It copies voice and path data only when they are present. The caption drives the
 * conversation summary. Parceling appends the caption after the parent's fields, so the write and
 * read order must stay matched.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GifMessage extends EmotionMessage {

    @SerializedName("text")
    private String text;

    /**
     * Voice URL and duration are set together only when voiceUrl is non-empty, so a null or empty
     * voiceUrl leaves duration unset even if one is passed. An empty path likewise leaves the
     * inherited path untouched.
     */
    public static GifMessage obtain(String id, String text, String host, String path,
                                   int height, int width, String voiceUrl, String duration) {
        GifMessage emotionMessage = new GifMessage();
        emotionMessage.setFile(id);
        emotionMessage.setText(text);
        emotionMessage.setHeight(height);
        emotionMessage.setWidth(width);
        if (!TextUtils.isEmpty(host)) {
            emotionMessage.setHost(host);
        } else {
            // A null or empty host falls back to a fixed default host string, so every message
            // built here has a host.
            emotionMessage.setHost("http://cdn.example");
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            emotionMessage.setVoiceUrl(voiceUrl);
            emotionMessage.setDuration(duration);
        }
        if (!TextUtils.isEmpty(path)) {
            emotionMessage.setPath(path);
        }
        return emotionMessage;
    }

    @Override
    public String getConversationStr() {
        // Example: text "smile" yields "[smile]"; null or empty text yields the fixed bracketed
        // label instead.
        if (!TextUtils.isEmpty(text)) {
            return "[" + text + "]";
        } else {
            return "[动画表情]";
        }
    }

    @Override
    public boolean isDirectSetReadMessage() {
        // A GIF counts as directly read only when it has no voice URL; one with a voice URL
        // returns false.
        return TextUtils.isEmpty(getVoiceUrl());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getType() {
        return "gif";
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after the parent's fields, mirroring writeToParcel, because Parcel data is
        // positional.
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public static final Creator<GifMessage> CREATOR = new Creator<GifMessage>() {

        @Override
        public GifMessage createFromParcel(Parcel source) {
            GifMessage gifMessage = new GifMessage();
            gifMessage.readFromParcel(source);
            return gifMessage;
        }

        @Override
        public GifMessage[] newArray(int size) {
            return new GifMessage[size];
        }
    };
}
