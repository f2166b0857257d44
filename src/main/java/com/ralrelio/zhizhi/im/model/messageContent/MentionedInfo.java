/*
 * Describes who a message mentions: a type value, where the nested constants give 0 for everyone
 * and 1 for listed users, and a list of user ids. obtain sets both fields, and the instance is
 * parceled as an int followed by the list. The fields are public and are also exposed through
 * getters and setters, so either path changes the same state.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MentionedInfo implements Parcelable {
    public abstract static class MentionedType {
        /**
         * @所有人
         */
        public static final int MENTIONED_TYPE_ALL = 0;

        /**
         * @指定用户
         */
        public static final int MENTIONED_TYPE_USERS = 1;
    }

    @SerializedName("mentioned_type")
    public int mentionedType;

    @SerializedName("uids")
    public List<Long> uids;

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show up here.
     */
    public static MentionedInfo obtain(int mentionedType, List<Long> uids) {
        MentionedInfo m = new MentionedInfo();
        m.setMentionedType(mentionedType);
        m.setUids(uids);
        return m;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

    public int getMentionedType() {
        return mentionedType;
    }

    public void setMentionedType(int mentionedType) {
        this.mentionedType = mentionedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in){
        mentionedType = in.readInt();
        // Reads back the list that writeList wrote in writeToParcel. The int must be read first to
        // keep positions aligned.
        uids = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mentionedType);
        dest.writeList(uids);
    }

    public static final Parcelable.Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {

        @Override
        public MentionedInfo createFromParcel(Parcel source) {
            MentionedInfo mentionedInfo = new MentionedInfo();
            mentionedInfo.readFromParcel(source);
            return mentionedInfo;
        }

        @Override
        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };
}
