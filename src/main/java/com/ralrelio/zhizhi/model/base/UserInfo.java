/*
 * Holds one user's profile. It is filled by Gson from JSON, built from an IMUser or from four
 * profile values, and passed between Android components as a Parcelable. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them. Getters turn integer flags
 * into booleans, and the two thumb methods rebuild the cover or avatar link with a size suffix.
 */
package com.ralrelio.zhizhi.model.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.db.model.IMUser;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class UserInfo implements Parcelable {

    /**
     * Key names for single profile values. All but TYPE_REMARK equal the JSON names of the
     * serialized fields below; for example, TYPE_ZZUID is zz_id.
     */
    public static final String TYPE_NICKNAME = "nickname";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_COVER = "cover";
    public static final String TYPE_ZZUID = "zz_id";
    public static final String TYPE_GENDER = "gender";
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_PUSH_CONTENT = "hide_push_content";
    public static final String TYPE_REMARK = "remark";


    /**
     * GENDER_NONE is -1, outside the 0/1 pair used for the two genders.
     */
    public static final int GENDER_GIRL = 0;
    public static final int GENDER_BOY = 1;
    public static final int GENDER_NONE = -1;

    /**
     * A UserInfo built without a uid holds 0, not this value.
     */
    public static final long INVALID_USER_ID = -1;


    /**
     * Lets Android rebuild UserInfo objects, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @SerializedName("uid")
    private long uid;
    @SerializedName("zz_id")
    private String zzId;
    @SerializedName("face_id")
    private String faceId;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("gender")
    private int gender;
    @SerializedName("image")
    private String image;
    @SerializedName("is_default_image")
    private int isDefaultImage;
    @SerializedName("sign")
    private String sign;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("cover")
    private String cover;
    @SerializedName("is_lunar")
    private int isLunar;
    /**
     * Mapped from hide_push_content, so a value of 0 means push content is not hidden; see
     * isPushContent.
     */
    @SerializedName("hide_push_content")
    private int pushContent;
    @SerializedName("last_user_update_time")
    private long lastUserUpdateTime;

    /**
     * Copies only the uid, nickname, avatar, gender and update time. All other fields keep their
     * defaults of null or 0.
     */
    public UserInfo(IMUser o) {
        // A null or empty uid leaves uid at 0, while a non-numeric uid makes parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(o.getUid())) {
            uid = Long.parseLong(o.getUid());
        }
        nickName = o.getNickName();
        image = o.getAvatarUrl();
        gender = o.getGender();
        lastUserUpdateTime = o.getLastUpdateTime();
    }

    /**
     * Leaves uid at 0, and every field not passed in is null or 0.
     */
    public UserInfo(String nickName, String image, String sign, int gender) {
        this.nickName = nickName;
        this.image = image;
        this.sign = sign;
        this.gender = gender;
    }

    /**
     * Must read in the same order and with the same types that writeToParcel writes, otherwise
     * every later field is shifted.
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readLong();
        this.zzId = in.readString();
        this.faceId = in.readString();
        this.nickName = in.readString();
        this.phone = in.readString();
        this.gender = in.readInt();
        this.image = in.readString();
        this.sign = in.readString();
        this.birthday = in.readString();
        this.cover = in.readString();
        this.isLunar = in.readInt();
        this.pushContent = in.readInt();
        this.lastUserUpdateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.zzId);
        dest.writeString(this.faceId);
        dest.writeString(this.nickName);
        dest.writeString(this.phone);
        dest.writeInt(this.gender);
        dest.writeString(this.image);
        dest.writeString(this.sign);
        dest.writeString(this.birthday);
        dest.writeString(this.cover);
        dest.writeInt(this.isLunar);
        dest.writeInt(this.pushContent);
        dest.writeLong(this.lastUserUpdateTime);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getNickName() {
        // Returns empty instead of null, so callers can use the text directly; getPhone does the
        // same.
        return nickName == null ? "" : nickName;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public int getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public boolean isDefaultAvatar() {
        return isDefaultImage == 1;
    }

    public String getSign() {
        return sign;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public String getZzId() {
        return zzId;
    }

    public void setZzId(String zzId) {
        this.zzId = zzId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isLunar() {
        return isLunar == 1;
    }

    public void setIsLunar(int i) {
        // Stores the raw value as given, and isLunar treats only 1 as true.
        isLunar = i;
    }

    public void setPushContent(int pushContent) {
        this.pushContent = pushContent;
    }

    public boolean isPushContent() {
        // True when hide_push_content is 0, meaning push content is shown; any other value, such
        // as 1, gives false.
        return pushContent == 0;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLastUserUpdateTime() {
        return lastUserUpdateTime;
    }

    public String getThumbCover() {
        // Screen widths below 720 get the 640 variant and all others the 1080 one; for example, a
        // width of exactly 720 picks !1080_webp.
        boolean isFitSmallMobile = ScreenUtils.getScreenWidth() < 720;
        // cover must not be null here, because Uri.parse throws on null input.
        Uri uri = Uri.parse(cover);
        // Rebuilds only the scheme, host and encoded path, so any port, user info, query or
        // fragment in the stored link is dropped before the suffix is added.
        String str = uri.getScheme() + "://" + uri.getHost() + uri.getEncodedPath();
        if (isFitSmallMobile) {
            return (str + "!640_webp");
        } else {
            return (str + "!1080_webp");
        }
    }

    public String getThumbImage() {
        Uri uri = Uri.parse(image);
        String str = uri.getScheme() + "://" + uri.getHost() + uri.getEncodedPath();
        // Rebuilds the link the same way as getThumbCover but always adds the 300 suffix, whatever
        // the screen width.
        return (str + "!300_webp");
    }

    public void setLastUserUpdateTime(long lastUserUpdateTime) {
        this.lastUserUpdateTime = lastUserUpdateTime;
    }

    @Override
    public String toString() {
        // Shows only the identity and basic profile fields; sign, birthday, cover and the flags
        // are left out.
        return "UserInfo{" +
                "uid=" + uid +
                ", zzId='" + zzId + '\'' +
                ", faceId='" + faceId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", gender=" + gender +
                ", image='" + image + '\'' +
                '}';
    }
}
