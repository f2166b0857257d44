/*
 * Stores one friendship as a Realm row. The row's key joins the owner's id and the friend's uid
 * with an underscore, so the same friend under two owners gives two rows. Both conversion
 * constructors copy the owner and the uid, from either a friend-change entry or a ZZFriend, but
 * only the ZZFriend path also copies the remark as the alias. Every public getter and setter goes
 * through a realmGet$ or realmSet$ method, which a Realm proxy can override to reach the stored
 * row. On an unmanaged instance those methods read and write the plain fields.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendChangeList;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralrelio_zhizhi_im_db_model_IMFriendRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class IMFriend extends RealmObject implements com_ralrelio_zhizhi_im_db_model_IMFriendRealmProxyInterface {
    /**
     * Primary key, filled by generateId in both conversion constructors, so a second IMFriend
     * saved for the same owner and uid targets the same key.
     */
    @PrimaryKey
    private String id;
    private String aliasName;
    private boolean isStar;
    private String ownerId;
    private String uid;
    private long lastUpdateTime;

    public IMFriend() {
        // When Realm creates a proxy subclass, its object context is injected here before any
        // field is touched; a plain new IMFriend skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public IMFriend(GetFriendChangeList.Resp.FriendChangeList.FriendChange change, String ownerId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // isStar and lastUpdateTime stay at false and 0 here, and the alias stays null because a
        // change entry carries no remark on this path.
        this.setOwnerId(ownerId);
        this.setUid(change.uid);
        // Example: ownerId "100" and change.uid "7" give the key "100_7".
        this.setId(generateId(ownerId, change.uid));
    }

    public IMFriend(ZZFriend friend, String ownerId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setOwnerId(ownerId);
        this.setUid(friend.getUid());
        this.setId(generateId(ownerId, friend.getUid()));
        // The remark becomes the alias only on this path, so a friend saved through the
        // change-list constructor has no alias until one is set.
        this.setAliasName(friend.getRemark());
    }

    /**
     * Joins the two values with an underscore and no escaping. String concatenation turns a null
     * argument into the text "null", so generateId(null, "7") returns "null_7".
     */
    public static String generateId(String ownerUid, String uid) {
        return ownerUid + "_" + uid;
    }

    public String getAliasName() {
        return realmGet$aliasName();
    }

    public void setAliasName(String aliasName) {
        realmSet$aliasName(aliasName);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    public boolean isStar() {
        return realmGet$isStar();
    }

    public void setStar(boolean star) {
        realmSet$isStar(star);
    }

    public long getLastUpdateTime() {
        return realmGet$lastUpdateTime();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        realmSet$lastUpdateTime(lastUpdateTime);
    }

    @Override
    public String toString() {
        return "IMUser{" +
                "uid='" + realmGet$uid() + '\'' +
                ", aliasName='" + realmGet$aliasName() + '\'' +
                ", ownerId='" + realmGet$ownerId() + '\'' +
                ", isStar=" + realmGet$isStar() +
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
    public String realmGet$aliasName() {
        return aliasName;
    }

    @Override
    public void realmSet$aliasName(String value) {
        aliasName = value;
    }

    @Override
    public String realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public void realmSet$ownerId(String value) {
        ownerId = value;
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
    public boolean realmGet$isStar() {
        return isStar;
    }

    @Override
    public void realmSet$isStar(boolean value) {
        isStar = value;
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
     * Field names as strings for Realm queries; each value must stay equal to the matching field
     * name above.
     */
    public static class Column {
        public static final String id = "id";
        public static final String aliasName = "aliasName";
        public static final String ownerId = "ownerId";
        public static final String uid = "uid";
        public static final String isStar = "isStar";
        public static final String lastUpdateTime = "lastUpdateTime";
    }
}
