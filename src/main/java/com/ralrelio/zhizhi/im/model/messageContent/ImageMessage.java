/*
 * Models an image chat message that holds server URLs for a 1080 and a 640 rendition, an origin
 * URL and local-send state, and derives display URLs from them. A message created through obtain
 * carries only a local path. One parsed from JSON gets biggerUrl and smallerUrl; prepareContent
 * then reads the dimensions from the biggerUrl query and picks a thumbnail variant by aspect ratio
 * and screen width. Parceling writes the base fields and then these fields, sending width and
 * height as strings, and readFromParcel keeps the same order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class ImageMessage extends MessageContent {

    /**
     * Derived by prepareContent from biggerUrl and smallerUrl; unlike the server URL fields, these
     * carry no SerializedName annotation.
     */
    private String singleImageUrl;
    private String largeImageUrl;

    @SerializedName("image_1080")
    private String biggerUrl;
    @SerializedName("image_640")
    private String smallerUrl;

    @SerializedName("origin_url")
    private String originUrl;
    @SerializedName("full")
    private boolean full;
    @SerializedName("size")
    private long size;
    /**
     * Width and height come from the biggerUrl query parameters when those are present. Otherwise
     * they keep any previously set value, which is 0 by default.
     */
    private float width;
    private float height;

    private String localPath;
    /**
     * Not parceled, so a message rebuilt from a Parcel always starts with isOverdue false.
     */
    private boolean isOverdue = false;

    /**
     * Creates a message carrying only a local path. No server URL is set, so isPreprocessed
     * returns false until both URLs are filled.
     */
    public static ImageMessage obtain(String localPath) {
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setLocalPath(localPath);
        return imageMessage;
    }

    @Override
    public String getConversationStr() {
        return "[图片]";
    }

    @Override
    public String getType() {
        return "image";
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isOverdue() {
        return isOverdue;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getBiggerUrl() {
        return biggerUrl;
    }

    public void setBiggerUrl(String biggerUrl) {
        this.biggerUrl = biggerUrl;
    }

    public String getSmallerUrl() {
        return smallerUrl;
    }

    public void setSmallerUrl(String smallerUrl) {
        this.smallerUrl = smallerUrl;
    }

    public String getSingleImageUrl() {
        return singleImageUrl;
    }

    public void setSingleImageUrl(String singleImageUrl) {
        this.singleImageUrl = singleImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    @Override
    public boolean isPreprocessed() {
        // True only when both the 640 and the 1080 URLs are non-empty.
        return !TextUtils.isEmpty(smallerUrl) && !TextUtils.isEmpty(biggerUrl);
    }

    @Override
    public void prepareContent() {
        // Nothing is derived when biggerUrl is null, which leaves singleImageUrl and largeImageUrl
        // as they were.
        if (biggerUrl != null) {
            Uri uri = Uri.parse(biggerUrl);

            if (uri.getQueryParameter("width") != null) {
                this.width = Float.parseFloat(uri.getQueryParameter("width"));
            }

            if (uri.getQueryParameter("height") != null) {
                this.height = Float.parseFloat(uri.getQueryParameter("height"));
            }

            // Example: width 1200 and height 400 give a ratio of 3, above 2, so the wide variant
            // is chosen. Width 400 and height 1200 give height/width 3 and pick the high variant.
            // 800 by 600 falls through to square.
            float ratio = width / height;
            // Screens narrower than 720 pixels per ScreenUtils get the 2x variants and the 640 URL
            // as the large image. Wider screens get 3x and the 1080 URL.
            boolean smallScreen = ScreenUtils.getScreenWidth() < 720;
            // Everything before the first "!1080" becomes the base for the variant suffix; if the
            // marker is absent, the whole URL is used.
            String urlPrefix = biggerUrl.split("!1080")[0];

            if (smallScreen) {
                if (ratio > 2) {
                    singleImageUrl = urlPrefix + "!chat_wide_2x";
                } else if (height / width > 2) {
                    singleImageUrl = urlPrefix + "!chat_high_2x";
                } else {
                    singleImageUrl = urlPrefix + "!chat_square_2x";
                }

                largeImageUrl = smallerUrl;
            } else {
                if (ratio > 2) {
                    singleImageUrl = urlPrefix + "!chat_wide_3x";
                } else if (height / width > 2) {
                    singleImageUrl = urlPrefix + "!chat_high_3x";
                } else {
                    singleImageUrl = urlPrefix + "!chat_square_3x";
                }

                largeImageUrl = biggerUrl;
            }
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        biggerUrl = in.readString();
        smallerUrl = in.readString();
        originUrl = in.readString();
        // full is packed into one byte, where nonzero means true.
        full = in.readByte() != 0;
        size = in.readLong();
        localPath = in.readString();
        singleImageUrl = in.readString();
        largeImageUrl = in.readString();
        // Width and height travel as strings and are parsed back with Float.parseFloat, matching
        // String.valueOf in writeToParcel.
        width = Float.parseFloat(in.readString());
        height = Float.parseFloat(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(biggerUrl);
        dest.writeString(smallerUrl);
        dest.writeString(originUrl);
        dest.writeByte((byte) (full ? 1 : 0));
        dest.writeLong(size);
        dest.writeString(localPath);
        dest.writeString(singleImageUrl);
        dest.writeString(largeImageUrl);
        dest.writeString(String.valueOf(width));
        dest.writeString(String.valueOf(height));
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {

        @Override
        public ImageMessage createFromParcel(Parcel source) {
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.readFromParcel(source);
            return imageMessage;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ImageMessage{" +
                "singleImageUrl='" + singleImageUrl + '\'' +
                ", largeImageUrl='" + largeImageUrl + '\'' +
                ", biggerUrl='" + biggerUrl + '\'' +
                ", smallerUrl='" + smallerUrl + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", full=" + full +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", localPath='" + localPath + '\'' +
                ", isOverdue=" + isOverdue +
                '}';
    }
}
