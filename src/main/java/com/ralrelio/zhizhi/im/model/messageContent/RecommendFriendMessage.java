/*
 * Carries a shared user card (name, uid, gender, VIP level, avatar, avatar frame, birthday) as a
 * chat message. Locally built cards come from obtain, which routes through setContent so an empty
 * avatar is replaced by the default image; received cards are filled by Gson or by readFromParcel.
 * getImage repeats the same fallback so instances filled without setContent still return a usable
 * avatar. The Parcel methods write and read the seven card fields in one fixed order.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Description : #用户类型，通常为用户名片类型分享，所以包含用户名，id，头像，皮肤，性别
 */

public class RecommendFriendMessage extends MessageContent {

    @SerializedName("name")
    private String name;        //用户名
    @SerializedName("uid")
    private long uid;             //用户id
    @SerializedName("xdp_gender")
    private int xdpGender;      //性别
    @SerializedName("vip_level")
    private int vipLevel;       //VIP等级
    @SerializedName("image")
    private String image;        //头像链接
    @SerializedName("avatar_border")
    private String avatarBorder;        //头像框
    @SerializedName("birthday")
    private String birthday;     //生日
    /**
     * Not serialized or parcelled; it is a field initializer, so each instance created through the
     * constructor has it before setContent or getImage read it.
     */
    private String defaultAvatarUrl = "http://www.static-host.example/css/share/user_default.png";

    /**
     * The only public way to build a card in this class; it uses the no-argument constructor and
     * then setContent, so the avatar fallback always applies.
     */
    public static RecommendFriendMessage obtain(String name, long uid,
                                                int xdpGender, int vipLevel, String image, String avatarBorder, String birthday) {
        RecommendFriendMessage self = new RecommendFriendMessage();
        self.setContent(name, uid, xdpGender, vipLevel, image, avatarBorder, birthday);
        return self;
    }

    private void setContent(String name, long uid,
                            int xdpGender, int vipLevel, String image, String avatarBorder, String birthday) {
        this.name = name;
        this.uid = uid;
        this.xdpGender = xdpGender;
        this.vipLevel = vipLevel;
        this.image = image;
        // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default
        // avatar.
        if (TextUtils.isEmpty(this.image)) {
            this.image = defaultAvatarUrl;
        }
        this.avatarBorder = avatarBorder;
        this.birthday = birthday;
    }

    @Override
    public void prepareContent() {
    }

    @Override
    public boolean isPreprocessed() {
        return true;
    }

    @Override
    public String getConversationStr() {
        return "[推荐好友]哟，就是这个人～";
    }

    @Override
    public String getType() {
        return "recommend_friend";
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public int getXdpGender() {
        return xdpGender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * Writes the fallback back into the field, so after the first call toString and writeToParcel
     * also see the default rather than an empty value.
     */
    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            image = defaultAvatarUrl;
        }
        return image;
    }

    public String getAvatarBorder() {
        return avatarBorder;
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return "RecommendFriendMessage{" +
                "name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", xdpGender=" + xdpGender +
                ", vipLevel=" + vipLevel +
                ", image='" + image + '\'' +
                ", avatarBorder='" + avatarBorder + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }

    public static final Parcelable.Creator<RecommendFriendMessage> CREATOR = new Parcelable.Creator<RecommendFriendMessage>() {

        @Override
        public RecommendFriendMessage createFromParcel(Parcel parcel) {
            RecommendFriendMessage messageContent = new RecommendFriendMessage();
            messageContent.readFromParcel(parcel);
            return messageContent;
        }

        @Override
        public RecommendFriendMessage[] newArray(int i) {
            return new RecommendFriendMessage[i];
        }
    };

    /**
     * Order must mirror readFromParcel: name, uid, gender, VIP level, image, avatar frame,
     * birthday.
     */
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        super.writeToParcel(parcel, type);
        parcel.writeString(name);
        parcel.writeLong(uid);
        parcel.writeInt(xdpGender);
        parcel.writeInt(vipLevel);
        parcel.writeString(image);
        parcel.writeString(avatarBorder);
        parcel.writeString(birthday);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        name = parcel.readString();
        uid = parcel.readLong();
        xdpGender = parcel.readInt();
        vipLevel = parcel.readInt();
        image = parcel.readString();
        avatarBorder = parcel.readString();
        birthday = parcel.readString();
    }
}
