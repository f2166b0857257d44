/*
 * Models the notice that a user left the group. The preview is a fixed phrase, and avatarUrl is
 * the only field, taken from JSON "avatar_url" and carried as a single Parcel string.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisQuitNotify extends DisNotifyContent {
    @SerializedName("avatar_url")
    public String avatarUrl;

    public DisQuitNotify() {
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Returns the same text whatever avatarUrl holds.
     */
    public String getConversationStr() {
        return "退出了群聊";
    }

    public String getType() {
        return "quit";
    }

    /**
     * The parcel carries exactly one string each way, matching writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.avatarUrl = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
    }

    public static final Parcelable.Creator<DisQuitNotify> CREATOR = new Parcelable.Creator<DisQuitNotify>() {
        public DisQuitNotify createFromParcel(Parcel source) {
            DisQuitNotify notify = new DisQuitNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisQuitNotify[] newArray(int size) {
            return new DisQuitNotify[size];
        }
    };
}
