/*
 * Carries a shared post in chat. Its fields are a post id, author nickname, image, text, three
 * boolean flags named vote, voice and url, and link image and content, all mapped from JSON by
 * Gson. The only setter is private and takes all nine fields at once, so from outside the class
 * the values arrive through Gson or readFromParcel. Parceling writes the base fields and then
 * these nine, packing each boolean into one byte; readFromParcel must keep the same order. The
 * conversation summary is a fixed label whatever the content.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhotoShareMessage extends MessageContent {
    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("image")
    private String image;
    @SerializedName("text")
    private String text;
    @SerializedName("vote")
    private boolean vote;
    @SerializedName("voice")
    private boolean voice;
    /**
     * Despite its name, url is a boolean flag. The link's image and content are held in linkImage
     * and linkContent.
     */
    @SerializedName("url")
    private boolean url;

    @SerializedName("link_image")
    private String linkImage;
    @SerializedName("link_content")
    private String linkContent;


    /**
     * Assigns all nine fields in one call and stores the arguments as given, nulls included.
     */
    private void setContent(String photoId, String nickname, String image, String text, boolean vote, boolean voice, boolean url, String linkImage, String linkContent) {
        this.photoId = photoId;
        this.nickname = nickname;
        this.image = image;
        this.text = text;
        this.vote = vote;
        this.voice = voice;
        this.url = url;
        this.linkImage = linkImage;
        this.linkContent = linkContent;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public boolean isVote() {
        return vote;
    }

    public boolean isVoice() {
        return voice;
    }

    public boolean isUrl() {
        return url;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getLinkContent() {
        return linkContent;
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public String getConversationStr() {
        // Every shared post gets this same fixed summary; no field is included in it.
        return "[分享帖子]快来围观一下吧";
    }

    @Override
    public String getType() {
        return "photo_share";
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        photoId = in.readString();
        nickname = in.readString();
        image = in.readString();
        text = in.readString();
        // Booleans come back from single bytes, where nonzero means true, in the order vote,
        // voice, url that writeToParcel uses.
        vote = in.readByte() != 0;
        voice = in.readByte() != 0;
        url = in.readByte() != 0;
        linkImage = in.readString();
        linkContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Strings and bytes are interleaved in a fixed sequence: four strings, three flag bytes,
        // then two strings. Reordering here without changing readFromParcel would misread every
        // later field.
        dest.writeString(photoId);
        dest.writeString(nickname);
        dest.writeString(image);
        dest.writeString(text);
        dest.writeByte((byte) (vote ? 1 : 0));
        dest.writeByte((byte) (voice ? 1 : 0));
        dest.writeByte((byte) (url ? 1 : 0));
        dest.writeString(linkImage);
        dest.writeString(linkContent);
    }

    public static final Parcelable.Creator<PhotoShareMessage> CREATOR = new Parcelable.Creator<PhotoShareMessage>() {

        @Override
        public PhotoShareMessage createFromParcel(Parcel source) {
            PhotoShareMessage message = new PhotoShareMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public PhotoShareMessage[] newArray(int size) {
            return new PhotoShareMessage[size];
        }
    };

    @Override
    public String toString() {
        // linkImage and linkContent are left out of this text.
        return "PhotoShareMessage{" +
                "photoId='" + photoId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", image='" + image + '\'' +
                ", text='" + text + '\'' +
                ", vote=" + vote +
                ", voice=" + voice +
                ", url=" + url +
                '}';
    }
}
