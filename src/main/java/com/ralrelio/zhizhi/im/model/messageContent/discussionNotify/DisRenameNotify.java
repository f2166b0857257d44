/*
 * Models the notice that the group was renamed. It holds the new name from JSON "name" and carries
 * it as a single Parcel string. The preview line quotes that name.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisRenameNotify extends DisNotifyContent {
    @SerializedName("name")
    public String name;

    public DisRenameNotify() {
    }

    /**
     * Wraps the name in double quotes, so the name Team gives 修改群名为"Team". StringBuilder.append
     * turns a null name into "null" inside the quotes.
     */
    public String getConversationStr() {
        StringBuilder builder = new StringBuilder();
        builder.append("修改群名为");
        builder.append("\"");
        builder.append(this.name);
        builder.append("\"");
        return builder.toString();
    }

    public String getType() {
        return "rename";
    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    public void readFromParcel(Parcel in) {
        this.name = in.readString();
    }

    public String toString() {
        return "DisRenameNotify{name='" + this.name + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<DisRenameNotify> CREATOR = new Parcelable.Creator<DisRenameNotify>() {
        public DisRenameNotify createFromParcel(Parcel source) {
            DisRenameNotify notify = new DisRenameNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisRenameNotify[] newArray(int size) {
            return new DisRenameNotify[size];
        }
    };
}
