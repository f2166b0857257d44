/*
 * Holds an image message with accompanying text: image address, text, pixel dimensions and an
 * extra url, all filled from JSON through the serialized names or from a Parcel. There is no
 * factory or setter, so instances are only populated by deserialization or readFromParcel. The
 * summary line is the text field itself, and the Parcel methods copy the five fields in a fixed
 * order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Description : 自定义消息，图片消息（包括图外的文字）

 */

public class XDPImageMessage extends MessageContent {
    @SerializedName("image")
    private String image;
    @SerializedName("text")
    private String text;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("url")
    private String url;

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    /**
     * Returns the text as is, so it is null when the JSON carried no text.
     */
    @Override
    public String getConversationStr() {
        return text;
    }

    @Override
    public String getType() {
        return "xdp_image";
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }

    public static final Parcelable.Creator<XDPImageMessage> CREATOR = new Parcelable.Creator<XDPImageMessage>() {

        @Override
        public XDPImageMessage createFromParcel(Parcel parcel) {
            XDPImageMessage imageMessage = new XDPImageMessage();
            imageMessage.readFromParcel(parcel);
            return imageMessage;
        }

        @Override
        public XDPImageMessage[] newArray(int i) {
            return new XDPImageMessage[i];
        }
    };

    /**
     * image, text, height, width, url must be written in the same order that readFromParcel reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeString(image);
        parcel.writeString(text);
        parcel.writeInt(height);
        parcel.writeInt(width);
        parcel.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        image = parcel.readString();
        text = parcel.readString();
        height = parcel.readInt();
        width = parcel.readInt();
        url = parcel.readString();
    }
}
