/*
 * Holds one member of a discussion or group, built from a stored DiscussionUser or GroupUser or
 * filled by Gson through the SerializedName fields. Only uid, nickname and side survive a parcel
 * round trip; image, the do-not-disturb and leader flags, the friend link and the button flag are
 * lost. The suspension tag comes from the linked ZZFriend, so setFriend must run before
 * getSuspensionTag.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.db.model.DiscussionUser;
import com.ralrelio.zhizhi.im.db.model.GroupUser;
import com.ralrelio.zhizhi.widget.suspension.Suspensible;

public class ZZDiscussionUser implements Parcelable, Suspensible {
    /**
     * Values for side; the default 0 matches neither.
     */
    public static final int SIDE_PURPLE = 1;

    public static final int SIDE_BLUE = 2;

    @SerializedName("uid") private long uid;

    @SerializedName("nickname") private String nickname;

    @SerializedName("side") private int side = 0;

    @SerializedName("is_not_disturb") private boolean isNotDisturb;

    @SerializedName("image") private String image;

    /**
     * Not parceled, so it reads false after unparcelling.
     */
    private boolean isGroupLeader;
    
    //本地变量--------------------
    private transient ZZFriend friend;
    private boolean isChangeSideBtn; //是否显示更改阵营的按钮 默认不显示

    public ZZDiscussionUser() {
    }

    /**
     * Discussion members carry no side, so side stays 0.
     */
    ZZDiscussionUser(DiscussionUser user) {
        this.uid = user.getUserId();
        this.nickname = user.getNickName();
    }

    /**
     * Group members copy their side, which the group's side checks compare.
     */
    ZZDiscussionUser(GroupUser user) {
        this.uid = user.getUserId();
        this.nickname = user.getNickName();
        this.side = user.getSide();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ZZFriend getFriend() {
        return friend;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsNotDisturb() {
        return isNotDisturb;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSide() {
        return side;
    }

    //获取分组名称
    @Override
    public String getSuspensionTag() {
        // Requires a friend linked through setFriend; the tag is whatever that friend reports.
        return friend.getSuspensionTag();
    }

    public long getUid() {
        return uid;
    }

    public boolean isChangeSideBtn() {
        return isChangeSideBtn;
    }

    public boolean isGroupLeader() {
        return isGroupLeader;
    }

    //是否显示分组信息
    @Override
    public boolean isShowSuspension() {
        return true;
    }

    /**
     * Reads in exactly the order writeToParcel writes: uid, nickname, side.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readLong();
        nickname = in.readString();
        side = in.readInt();
    }

    public void setChangeSideBtn(boolean changeSideBtn) {
        isChangeSideBtn = changeSideBtn;
    }

    public void setFriend(ZZFriend friend) {
        this.friend = friend;
    }

    public void setGroupLeader(boolean groupLeader) {
        isGroupLeader = groupLeader;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ZZDiscussionUser{" +
                "uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", friend=" + friend +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickname);
        dest.writeInt(side);
    }

    /**
     * Unparcelled users start from the public constructor, so every field outside the parcel keeps
     * its default.
     */
    public static final Creator<ZZDiscussionUser> CREATOR = new Creator<ZZDiscussionUser>() {
        public ZZDiscussionUser createFromParcel(Parcel in) {
            ZZDiscussionUser user = new ZZDiscussionUser();
            user.readFromParcel(in);
            return user;
        }

        public ZZDiscussionUser[] newArray(int size) {
            return new ZZDiscussionUser[size];
        }
    };
}
