/*
 * Models the notice shown when users join a group through a group invitation. The fields are
 * filled from the JSON keys "members" and "avatar_url". In a Parcel they are written as the typed
 * member list followed by the avatar URL. The preview depends only on whether any members are
 * present.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DisAccessGroupNotify extends DisNotifyContent {
    @SerializedName("members")
    public List<DisNotifyContent.Member> members;
    @SerializedName("avatar_url")
    public String avatarUrl;

    public DisAccessGroupNotify() {
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Returns null when members is null or empty, so callers get no preview for such a notice;
     * otherwise it returns a fixed join phrase that does not name who joined.
     */
    public String getConversationStr() {
        if (this.members != null && this.members.size() != 0) {
            return "通过群邀请加入了群聊";
        } else {
            return null;
        }
    }

    public String getType() {
        return "access_group";
    }

    /**
     * A fresh list is allocated before readTypedList fills it, and the list is read before
     * avatarUrl to mirror the order used in writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.members = new ArrayList<>();
        in.readTypedList(this.members, DisNotifyContent.Member.CREATOR);
        this.avatarUrl = in.readString();
    }

    public String toString() {
        return "DisAccessGroupNotify{members=" + this.members + ", avatarUrl='" + this.avatarUrl + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes the member list and then the avatar URL; readFromParcel depends on exactly this
        // order.
        dest.writeTypedList(this.members);
        dest.writeString(this.avatarUrl);
    }

    public static final Parcelable.Creator<DisAccessGroupNotify> CREATOR = new Parcelable.Creator<DisAccessGroupNotify>() {
        public DisAccessGroupNotify createFromParcel(Parcel source) {
            DisAccessGroupNotify notify = new DisAccessGroupNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisAccessGroupNotify[] newArray(int size) {
            return new DisAccessGroupNotify[size];
        }
    };
}
