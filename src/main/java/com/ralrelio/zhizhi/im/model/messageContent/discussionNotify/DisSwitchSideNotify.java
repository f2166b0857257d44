/*
 * Models the notice that a member switched camp. It is parsed from the JSON keys "side",
 * "side1_nickname" and "side2_nickname", which hold the chosen side and the two nickname lists.
 * The preview line uses only the side. The Parcel carries the side followed by both lists.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisSwitchSideNotify extends DisNotifyContent {
    @SerializedName("side")
    public int side;
    @SerializedName("side1_nickname")
    public List<String> side1Nickname;
    @SerializedName("side2_nickname")
    public List<String> side2Nickname;

    public DisSwitchSideNotify() {
    }

    /**
     * Only side 1 gives 绿; any other value, including 0 or 2, gives 蓝.
     */
    public String getConversationStr() {
        return "加入了" + (this.side == 1 ? "绿" : "蓝") + "色小只阵营";
    }

    public String getType() {
        return "switch_side";
    }

    /**
     * Reads the int and then the two lists in the same order writeToParcel writes them. By
     * Parcel's own format, a list written as null comes back as null.
     */
    public void readFromParcel(Parcel in) {
        this.side = in.readInt();
        this.side1Nickname = in.readArrayList(String.class.getClassLoader());
        this.side2Nickname = in.readArrayList(String.class.getClassLoader());
    }

    public String toString() {
        return "DisSwitchSideNotify{side=" + this.side + ", side1Nickname=" + this.side1Nickname + ", side2Nickname=" + this.side2Nickname + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.side);
        dest.writeList(this.side1Nickname);
        dest.writeList(this.side2Nickname);
    }

    public static final Parcelable.Creator<DisSwitchSideNotify> CREATOR = new Parcelable.Creator<DisSwitchSideNotify>() {
        public DisSwitchSideNotify createFromParcel(Parcel source) {
            DisSwitchSideNotify notify = new DisSwitchSideNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisSwitchSideNotify[] newArray(int size) {
            return new DisSwitchSideNotify[size];
        }
    };
}
