/*
 * Describes a chat bubble skin: an image URL, a text color string and a nested BubbleInfo. There
 * are no setters, so the values come only from Gson (keys url, text_color, bubble_info) or from a
 * parcel. CREATOR rebuilds an instance by reading the three values back in the order writeToParcel
 * wrote them.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.im.BubbleInfo;

public class Bubble implements Parcelable {
    @SerializedName("url") private String url;
    @SerializedName("text_color") private String textColor;
    @SerializedName("bubble_info") private BubbleInfo bubbleInfo;

    public String getUrl() {
        return url;
    }

    public String getTextColor() {
        return textColor;
    }

    public BubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    public static final Parcelable.Creator<Bubble> CREATOR =
            new Parcelable.Creator<Bubble>() {
                @Override public Bubble createFromParcel(Parcel in) {
                    Bubble bubble = new Bubble();
                    bubble.readFromParcel(in);
                    return bubble;
                }

                @Override public Bubble[] newArray(int size) {
                    return new Bubble[size];
                }
            };

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The parameter is the source parcel. BubbleInfo's class loader lets readParcelable
     * instantiate the nested object, which writeToParcel stored together with its class name.
     */
    public void readFromParcel(Parcel dest) {
        this.url = dest.readString();
        this.textColor = dest.readString();
        this.bubbleInfo = dest.readParcelable(BubbleInfo.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.textColor);
        dest.writeParcelable(bubbleInfo, flags);
    }
}
