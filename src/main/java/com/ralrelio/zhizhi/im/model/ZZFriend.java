/*
 * Holds one chat contact for the friend list and conversation screens. An instance is filled in
 * one of several ways: by Gson from the server's friend JSON fields, from local database rows
 * (IMFriend plus IMUser, or IMUser alone), from a UserInfo, or as a bare list marker that carries
 * only markedText. The display getters take the avatar and name from userInfo and prefer the
 * remark as the name. The same fields travel between components through writeToParcel and CREATOR,
 * and both must keep one field order.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.db.model.IMFriend;
import com.ralrelio.zhizhi.im.db.model.IMUser;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.im.IMReportItem;
import com.ralrelio.zhizhi.widget.suspension.Suspensible;

public class ZZFriend implements Parcelable, IConversationTarget, Suspensible {
    @SerializedName("friend_uid")
    private String uid;
    @SerializedName("is_star")
    private boolean isStar;
    @SerializedName("relation")
    private int relation;
    @SerializedName("remark")
    private String remark;
    @SerializedName("user_info")
    private UserInfo userInfo;

    /**
     * Returned as the suspension tag. It defaults to "" and is not written to the parcel, so an
     * unparcelled copy always has "".
     */
    private String markedText = "";
    private boolean isFriend;
    private boolean isShowSuspension = false;

    /**
     * Used only by CREATOR, which then fills the fields through readFromParcel.
     */
    private ZZFriend() {

    }

    /**
     * Builds a confirmed friend from a database pair. The star flag and alias come from the friend
     * row and the profile from the user row, while relation stays 0.
     */
    public ZZFriend(IMFriend friend, IMUser user) {
        this.uid = friend.getUid();
        this.isStar = friend.isStar();
        this.remark = friend.getAliasName();
        this.userInfo = new UserInfo(user);
        isFriend = true;
    }

    /**
     * Builds a non-friend from a user row alone, so isStar stays false and remark stays null.
     */
    public ZZFriend(IMUser user) {
        this.uid = user.getUid();
        this.userInfo = new UserInfo(user);
        isFriend = false;
    }

    public ZZFriend(UserInfo userInfo) {
        this.uid = String.valueOf(userInfo.getUid());
        this.isStar = false;
        this.relation = 0;
        this.remark = "";
        this.isFriend = false;
        this.userInfo = userInfo;
    }

    /**
     * Builds a marker item with no uid or userInfo, so both avatar getters and getNickname return
     * "" for it.
     */
    public ZZFriend(String markedText) {
        this.markedText = markedText;
    }

    public String getAvatarThumbUrl() {
        return getUserInfo() == null ? "" : getUserInfo().getThumbImage();
    }

    public String getAvatarUrl() {
        return getUserInfo() == null ? "" : getUserInfo().getImage();
    }

    @Override
    public String getConvImage() {
        return getAvatarThumbUrl();
    }

    @Override
    public String getConvName() {
        return getNickname();
    }

    @Override
    public String getConvTitle() {
        return getNickname();
    }

    public boolean getIsNotDisturb() {
        return false;
    }

    public String getMarkedText() {
        return markedText;
    }

    public String getMediaName() {
        if (getUserInfo() == null) {
        }
        return "";
    }

    /**
     * Returns "" whenever userInfo is null, even if a remark is set. Otherwise a non-empty remark
     * wins over the profile nickname: remark "Bob" with nickname "Robert" gives "Bob", and remark
     * "" gives "Robert".
     */
    public String getNickname() {
        return getUserInfo() == null ? "" : !TextUtils.isEmpty(remark) ? remark : getUserInfo().getNickName();
    }

    public int getRelation() {
        return relation;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public IMReportItem.IMReportType getReportType() {
        return IMReportItem.IMReportType.GO_CHAT;
    }

    @Override
    public String getSuspensionTag() {
        return markedText;
    }

    public String getUid() {
        return uid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public int getVipLevel() {
        if (getUserInfo() == null) {
        }
        return 0;
    }

    public boolean isFriend() {
        return isFriend;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    public boolean isStar() {
        return isStar;
    }

    /**
     * Reads in exactly the order writeToParcel writes: uid, star as int, relation, remark,
     * userInfo, then the friend flag as int. Any change must be made in both methods, or the
     * fields read back shifted.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readString();
        isStar = in.readInt() == 1;
        relation = in.readInt();
        remark = in.readString();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        isFriend = in.readInt() == 1;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setMarkedText(String markedText) {
        this.markedText = markedText;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "ZZFriend{" +
                "uid='" + uid + '\'' +
                ", isStar=" + isStar +
                ", relation=" + relation +
                ", remark='" + remark + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        // Booleans are stored as 1 or 0 ints and are read back by comparing with 1.
        dest.writeInt(isStar ? 1 : 0);
        dest.writeInt(relation);
        dest.writeString(remark);
        dest.writeParcelable(userInfo, flags);
        dest.writeInt(isFriend ? 1 : 0);
    }

    /**
     * Rebuilds through the private constructor, so markedText keeps its "" default and isFriend
     * comes from the parcel.
     */
    public static final Creator<ZZFriend> CREATOR = new Creator<ZZFriend>() {
        @Override
        public ZZFriend createFromParcel(Parcel in) {
            ZZFriend friend = new ZZFriend();
            friend.readFromParcel(in);
            return friend;
        }

        @Override
        public ZZFriend[] newArray(int size) {
            return new ZZFriend[size];
        }
    };
}
