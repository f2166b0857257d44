/*
 * Models the notice that members were removed from a group, parsed from the JSON keys "members"
 * and "avatar_url". getConversationStr names the removed members, but collapses the whole list to
 * "你" when the current user is among them. The member list and the avatar URL travel through a
 * Parcel in that order.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DisRemoveMemberNotify extends DisNotifyContent {
    @SerializedName("members")
    public List<DisNotifyContent.Member> members;
    @SerializedName("avatar_url")
    public String avatarUrl;

    public DisRemoveMemberNotify() {
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Returns null for a null or empty list. With Ann (uid 5) and Bob (uid 7) and current uid 9,
     * the result is Ann、Bob被; with current uid 7, the result is 你被.
     */
    public String getConversationStr() {
        if (this.members != null && this.members.size() != 0) {
            StringBuilder builder = new StringBuilder();
            if (this.members != null) {
                for(int i = 0; i < this.members.size(); ++i) {
                    if (i != 0) {
                        builder.append("、");
                    }

                    // setLength(0) discards the names and separators already appended, and break
                    // skips the rest of the list, so only "你" is left before the closing 被.
                    if (this.members.get(i).uid == this.getCurrentUidLong()) {
                        // the current user being removed replaces the whole list
                        builder.setLength(0);
                        builder.append("你");
                        break;
                    }

                    builder.append(this.members.get(i).nickname);
                }
            }

            builder.append("被");
            return builder.toString();
        } else {
            return null;
        }
    }

    public String getType() {
        return "remove_member";
    }

    /**
     * Reads the list into a new ArrayList and then avatarUrl, mirroring the order in
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.members = new ArrayList<>();
        in.readTypedList(this.members, DisNotifyContent.Member.CREATOR);
        this.avatarUrl = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.members);
        dest.writeString(this.avatarUrl);
    }

    public static final Parcelable.Creator<DisRemoveMemberNotify> CREATOR = new Parcelable.Creator<DisRemoveMemberNotify>() {
        public DisRemoveMemberNotify createFromParcel(Parcel source) {
            DisRemoveMemberNotify notify = new DisRemoveMemberNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisRemoveMemberNotify[] newArray(int size) {
            return new DisRemoveMemberNotify[size];
        }
    };
}
