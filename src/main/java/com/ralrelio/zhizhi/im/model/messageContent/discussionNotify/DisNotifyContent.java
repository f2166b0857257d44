/*
 * Is the abstract base for group notification payloads. Each subclass returns a type string and a
 * preview line. fromJsonString picks a subclass with getClass(String) and parses the JSON through
 * the shared JsonParser; it falls back to DisUnknownNotify when the type is unknown or parsing
 * yields nothing. Subclasses that list members compare each uid with getCurrentUidLong, which
 * reads the signed-in uid from the ImManager singleton. Member is the parcelable entry used in
 * those lists.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.utils.JsonParser;

public abstract class DisNotifyContent implements Parcelable {

    public abstract String getType();

    public abstract String getConversationStr();

    public int describeContents() {
        return 0;
    }

    /**
     * Package-private; reads the uid from the ImManager singleton on every call rather than
     * caching it.
     */
    String getCurrentUid() {
        return ImManager.getInstance().getCurrentUid();
    }

    /**
     * Parses the uid as a long, so "123" gives 123. Any value Long.parseLong rejects, such as
     * "abc" or null, throws NumberFormatException, and the result stays 0.
     */
    public long getCurrentUidLong() {
        String currentUid = this.getCurrentUid();
        long lCurrentUid = 0L;

        try {
            lCurrentUid = Long.parseLong(currentUid);
        } catch (NumberFormatException e) {
            // not a numeric uid, fall back to 0
        }

        return lCurrentUid;
    }

    /**
     * Overloads Object.getClass with a String parameter. Each case key equals the getType value of
     * the class it returns, so "quit" maps to DisQuitNotify, while null or an unlisted value such
     * as "kick" maps to DisUnknownNotify.
     */
    public static Class<? extends DisNotifyContent> getClass(String type) {
        if (type == null) {
            return DisUnknownNotify.class;
        } else {
            switch(type) {
                case "add_member":
                    return DisAddMemberNotify.class;
                case "access_group":
                    return DisAccessGroupNotify.class;
                case "remove_member":
                    return DisRemoveMemberNotify.class;
                case "rename":
                    return DisRenameNotify.class;
                case "quit":
                    return DisQuitNotify.class;
                case "rename_member":
                    return DisRenameMemberNotify.class;
                case "switch_side":
                    return DisSwitchSideNotify.class;
                default:
                    return DisUnknownNotify.class;
            }
        }
    }

    /**
     * Parsing happens only when both type and json are non-null, and a null parse result is also
     * replaced by DisUnknownNotify, so this method never returns null.
     */
    public static DisNotifyContent fromJsonString(String type, String json) {
        DisNotifyContent content = null;
        if (json != null && type != null) {
            content = JsonParser.getInstance().fromJson(json, getClass(type));
        }

        if (content == null) {
            content = new DisUnknownNotify();
        }

        return content;
    }

    /**
     * Is one group member entry, parsed from "uid", "nickname" and "side" and written to a parcel
     * as long, string, int in that order.
     */
    public static class Member implements Parcelable {
        @SerializedName("uid")
        public long uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("side")
        public int side;

        public Member(long uid, String nickname, int side) {
            this.uid = uid;
            this.nickname = nickname;
            this.side = side;
        }

        public Member() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Reads uid, nickname and side in the same order writeToParcel writes them; changing one
         * side alone would shift every later field.
         */
        public void readFromParcel(Parcel in) {
            this.uid = in.readLong();
            this.nickname = in.readString();
            this.side = in.readInt();
        }

        public String toString() {
            return "Member{uid=" + this.uid + ", nickname='" + this.nickname + '\'' + ", side=" + this.side + '}';
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uid);
            dest.writeString(this.nickname);
            dest.writeInt(this.side);
        }

        public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
            public Member createFromParcel(Parcel source) {
                Member member = new Member();
                member.readFromParcel(source);
                return member;
            }

            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
    }
}
