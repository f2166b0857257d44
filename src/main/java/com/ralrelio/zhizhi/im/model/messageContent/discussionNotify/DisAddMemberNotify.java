/*
 * Models the notice that members were invited into a group, parsed from the JSON keys "members",
 * "is_first" and "avatar_url". getConversationStr joins the invited members' nicknames into one
 * sentence. It shows the current user as "你" by comparing each uid with getCurrentUidLong from the
 * base class. Only the member list and the avatar URL are written to and read from a Parcel.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DisAddMemberNotify extends DisNotifyContent {
    @SerializedName("members")
    public List<DisNotifyContent.Member> members;
    @SerializedName("is_first")
    public boolean isFirst;
    @SerializedName("avatar_url")
    public String avatarUrl;

    public DisAddMemberNotify() {
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Returns null for a null or empty list; otherwise, for members Ann (uid 5) and Bob (uid 7)
     * with current uid 7, the result is 邀请Ann、你加入了群聊.
     */
    public String getConversationStr() {
        if (this.members != null && this.members.size() != 0) {
            StringBuilder builder = new StringBuilder();
            if (this.members != null) {
                builder.append("邀请");

                for(int i = 0; i < this.members.size(); ++i) {
                    // The separator goes before every name except the first, so there is no
                    // leading or trailing 、.
                    if (i != 0) {
                        builder.append("、");
                    }

                    // getCurrentUidLong gives 0 when the current uid is not numeric, so in that
                    // case a member with uid 0 is rendered as "你".
                    if (this.members.get(i).uid != this.getCurrentUidLong()) {
                        builder.append(this.members.get(i).nickname);
                    } else {
                        builder.append("你");
                    }
                }
            } else {
                builder.append("邀请");
            }

            builder.append("加入了群聊");
            return builder.toString();
        } else {
            return null;
        }
    }

    public String getType() {
        return "add_member";
    }

    /**
     * Reads the member list and then avatarUrl, the same order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        this.members = new ArrayList<>();
        in.readTypedList(this.members, DisNotifyContent.Member.CREATOR);
        this.avatarUrl = in.readString();
    }

    public String toString() {
        return "DisAddMemberNotify{members=" + this.members + ", avatarUrl='" + this.avatarUrl + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.members);
        dest.writeString(this.avatarUrl);
    }

    public static final Parcelable.Creator<DisAddMemberNotify> CREATOR = new Parcelable.Creator<DisAddMemberNotify>() {
        public DisAddMemberNotify createFromParcel(Parcel source) {
            DisAddMemberNotify notify = new DisAddMemberNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisAddMemberNotify[] newArray(int size) {
            return new DisAddMemberNotify[size];
        }
    };
}
