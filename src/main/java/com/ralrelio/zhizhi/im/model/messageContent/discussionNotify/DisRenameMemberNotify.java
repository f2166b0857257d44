/*
 * Models the notice that a member changed their group nickname. It holds only the new nickname
 * from JSON "nickname" and carries it as a single Parcel string. It produces no preview text.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisRenameMemberNotify extends DisNotifyContent {
    @SerializedName("nickname")
    public String nickname;

    public DisRenameMemberNotify() {
    }

    /**
     * Always returns null, so this type never supplies a preview line, unlike the other notices in
     * this package.
     */
    public String getConversationStr() {
        return null;
    }

    public String getType() {
        return "rename_member";
    }

    /**
     * Reads the single nickname string written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.nickname = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
    }

    public static final Parcelable.Creator<DisRenameMemberNotify> CREATOR = new Parcelable.Creator<DisRenameMemberNotify>() {
        public DisRenameMemberNotify createFromParcel(Parcel source) {
            DisRenameMemberNotify notify = new DisRenameMemberNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisRenameMemberNotify[] newArray(int size) {
            return new DisRenameMemberNotify[size];
        }
    };
}
