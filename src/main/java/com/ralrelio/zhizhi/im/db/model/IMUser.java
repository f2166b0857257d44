/*
 * Stores a user profile as a Realm row keyed by the uid alone: the uid, nickname, avatar URL,
 * gender and update time. One row per user is therefore shared across owners, unlike a friend row,
 * whose key includes the owner. The UserInfo constructor copies the profile when one is given. The
 * friend-change and ZZFriend constructors run it first, then replace the uid with the entry's own
 * uid and set the id from it. Accessors route through realmGet$/realmSet$, which a Realm proxy can
 * override to reach the stored row.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendChangeList;
import com.ralrelio.zhizhi.model.base.UserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralrelio_zhizhi_im_db_model_IMUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * IM用户
 */
public class IMUser extends RealmObject implements com_ralrelio_zhizhi_im_db_model_IMUserRealmProxyInterface {

    /**
     * Primary key equal to the uid through generateId. Only the friend-change and ZZFriend
     * constructors set it; the two UserInfo constructors leave it null for the caller to set.
     */
    @PrimaryKey
    private String id;
    private String uid;
    private String nickName;
    private String avatarUrl;
    /**
     * Copied as an int from UserInfo.getGender(); this class gives no meaning to its values.
     */
    private int gender;
    /**
     * Set only through setLastUpdateTime; no constructor fills it, so it starts at 0.
     */
    private long lastUpdateTime;

    public IMUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public IMUser(GetFriendChangeList.Resp.FriendChangeList.FriendChange change, String ownVal) {
        // The chained constructor runs first and copies nickname, avatar and gender from
        // change.userInfo, or nothing when that is null.
        this(change.userInfo);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // change.uid replaces whatever uid the UserInfo carried, so the key follows the change
        // entry.
        this.setUid(change.uid);
        this.setId(generateId(change.uid));
    }

    public IMUser(ZZFriend friend, String ownVal) {
        // Same order as above: the profile is copied from friend.getUserInfo(), then the uid and
        // key come from friend.getUid().
        this(friend.getUserInfo());
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setUid(friend.getUid());
        this.setId(generateId(friend.getUid()));
    }

    /**
     * With a null userInfo every field keeps its default: null strings and a gender of 0.
     */
    public IMUser(UserInfo userInfo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        if (userInfo != null) {
            // The numeric uid from UserInfo becomes text, for example 42 becomes "42", to match
            // the String uid used as the key.
            this.setUid(String.valueOf(userInfo.getUid()));
            this.setNickName(userInfo.getNickName());
            this.setAvatarUrl(userInfo.getImage());
            this.setGender(userInfo.getGender());
        }
    }

    public IMUser(UserInfo userInfo, String discussionId) {
        this(userInfo);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Replaces the uid copied from userInfo with discussionId; the id is not set here.
        this.setUid(discussionId);
    }

    /**
     * Returns the uid unchanged, so uid "7" gives the key "7", whereas IMFriend gives "100_7" for
     * owner "100".
     */
    public static String generateId(String uid) {
        return uid;
    }

    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        realmSet$avatarUrl(avatarUrl);
    }

    public int getGender() {
        return realmGet$gender();
    }

    public void setGender(int gender) {
        realmSet$gender(gender);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public long getLastUpdateTime() {
        return realmGet$lastUpdateTime();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        realmSet$lastUpdateTime(lastUpdateTime);
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    @Override
    public String toString() {
        return "IMUser{" +
                "uid='" + realmGet$uid() + '\'' +
                ", nickName='" + realmGet$nickName() + '\'' +
                ", avatarUrl='" + realmGet$avatarUrl() + '\'' +
                ", gender='" + realmGet$gender() + '\'' +
                '}';
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$uid(String value) {
        uid = value;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public void realmSet$nickName(String value) {
        nickName = value;
    }

    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public void realmSet$avatarUrl(String value) {
        avatarUrl = value;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(int value) {
        gender = value;
    }

    @Override
    public long realmGet$lastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void realmSet$lastUpdateTime(long value) {
        lastUpdateTime = value;
    }

    /**
     * Names used as strings in Realm queries; each must match a stored field name exactly.
     */
    public static class Column {
        public static final String id = "id";
        public static final String uid = "uid";
        public static final String nickName = "nickName";
        public static final String isFriend = "isFriend";
        public static final String gender = "gender";
        public static final String lastUpdateTime = "lastUpdateTime";
    }
}
