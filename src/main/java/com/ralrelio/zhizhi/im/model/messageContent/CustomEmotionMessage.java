/*
 * Represents a custom sticker sent as a message, adding a file type to the sticker fields of
 * EmotionMessage. obtain copies a CustomEmoticonEntity into a new message, and
 * convertToCustomEmoticonEntity copies a message back into a new entity, but the two do not move
 * the same set of fields. Parcelling appends the file type after every parent field.
 * isDirectSetReadMessage depends only on whether a voice URL is present.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;

public class CustomEmotionMessage extends EmotionMessage {
    /**
     * Mapped to the JSON key type, which stores the file type; getType below returns the message
     * kind instead.
     */
    @SerializedName("type") private String fileType;

    /**
     * Copies ten values. id, weight, voiceUrl and duration stay at their defaults, and the
     * entity's path replaces the default path.
     */
    public static CustomEmotionMessage obtain(CustomEmoticonEntity customEmoticonEntity) {
        CustomEmotionMessage customEmotionMessage = new CustomEmotionMessage();
        customEmotionMessage.setName(customEmoticonEntity.getName());
        customEmotionMessage.setHost(customEmoticonEntity.getHost());
        customEmotionMessage.setPath(customEmoticonEntity.getPath());
        customEmotionMessage.setFile(customEmoticonEntity.getFileName());
        customEmotionMessage.setFileType(customEmoticonEntity.getType());
        customEmotionMessage.setHeight(customEmoticonEntity.getHeight());
        customEmotionMessage.setWidth(customEmoticonEntity.getWidth());
        customEmotionMessage.setEmotionId(customEmoticonEntity.getEmotionId());
        customEmotionMessage.setPrice(customEmoticonEntity.getPrice());
        customEmotionMessage.setStoreUid(customEmoticonEntity.getStoreUid());
        return customEmotionMessage;
    }

    @Override public boolean isPreprocessed() {
        return true;
    }

    @Override public void prepareContent() {
    }

    @Override public String getConversationStr() {
        // Example: a name of smile yields "[smile]"; a null or empty name falls back to the fixed
        // bracketed sticker tag.
        return !TextUtils.isEmpty(getName()) ? "[" + getName() + "]" : "[表情]";
    }

    @Override public String getType() {
        return "custom_expression";
    }

    public static final Parcelable.Creator<CustomEmotionMessage> CREATOR =
            new Parcelable.Creator<CustomEmotionMessage>() {
                @Override public CustomEmotionMessage createFromParcel(Parcel source) {
                    CustomEmotionMessage customEmotionMessage = new CustomEmotionMessage();
                    customEmotionMessage.readFromParcel(source);
                    return customEmotionMessage;
                }

                @Override public CustomEmotionMessage[] newArray(int size) {
                    return new CustomEmotionMessage[size];
                }
            };

    public String getFileType() {
        return fileType;
    }

    /**
     * The message's id goes into the entity's userEmotionId; price and storeUid are not carried
     * over.
     */
    public static CustomEmoticonEntity convertToCustomEmoticonEntity(CustomEmotionMessage customEmotionMessage){
        CustomEmoticonEntity customEmoticonEntity = new CustomEmoticonEntity();
        customEmoticonEntity.setName(customEmotionMessage.getName());
        customEmoticonEntity.setHost(customEmotionMessage.getHost());
        customEmoticonEntity.setPath(customEmotionMessage.getPath());
        customEmoticonEntity.setFileName(customEmotionMessage.getFile());
        customEmoticonEntity.setType(customEmotionMessage.getFileType());
        customEmoticonEntity.setHeight(customEmotionMessage.getHeight());
        customEmoticonEntity.setWidth(customEmotionMessage.getWidth());
        customEmoticonEntity.setEmotionId(customEmotionMessage.getEmotionId());
        customEmoticonEntity.setUserEmotionId(customEmotionMessage.getId());
        return customEmoticonEntity;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Read last because writeToParcel writes it after the whole EmotionMessage block.
     */
    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.fileType = dest.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fileType);
    }

    /**
     * True when the voice URL is null or empty, and false for a sticker that carries a voice URL.
     */
    @Override public boolean isDirectSetReadMessage() {
        return TextUtils.isEmpty(getVoiceUrl());
    }
}
