/*
 * Carries a shared link in a chat: a title, a thumbnail image URL and a target URL, mapped from
 * the JSON keys title, thumb_image and url. obtain fills all three through a private setter;
 * otherwise the fields are set by Gson or by readFromParcel. Parceling appends the three strings
 * after the base fields in the same order they are read back.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LinkMessage extends MessageContent {
    public static final Parcelable.Creator<LinkMessage> CREATOR = new Parcelable.Creator<LinkMessage>() {

        @Override
        public LinkMessage createFromParcel(Parcel source) {
            LinkMessage msg = new LinkMessage();
            msg.readFromParcel(source);
            return msg;
        }

        @Override
        public LinkMessage[] newArray(int size) {
            return new LinkMessage[size];
        }
    };
    @SerializedName("title")
    private String shareTitle ; //分享标题

    @SerializedName("thumb_image")
    private String shareImage ; //分享图片

    @SerializedName("url")
    private String shareUrl; //分享的url

    /**
     * Stores the three arguments as given, with no checks, so null values are kept.
     */
    public static LinkMessage obtain(String shareTitle, String shareImage, String shareUrl) {
        LinkMessage linkMessage = new LinkMessage();
        linkMessage.setContent(shareTitle,shareImage,shareUrl);
        return linkMessage;
    }

    private void setContent(String shareTitle, String shareImage, String shareUrl){
        this.shareTitle = shareTitle ;
        this.shareImage =shareImage;
        this.shareUrl =shareUrl;
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public String getConversationStr() {
        // Example: title "News" gives the fixed label followed by "News". A null title appends the
        // text "null", because this is plain string concatenation.
        return "[链接]"+shareTitle;
    }

    @Override
    public String getType() {
        return "link";
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Order must match writeToParcel: title, then image, then URL.
        super.readFromParcel(in);
        shareTitle = in.readString();
        shareImage = in.readString();
        shareUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shareTitle);
        dest.writeString(shareImage);
        dest.writeString(shareUrl);
    }
}
