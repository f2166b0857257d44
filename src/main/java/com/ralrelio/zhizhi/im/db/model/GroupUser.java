/*
 * Realm object for one group member: numeric user id, nickname and an integer side. It can be
 * built from a server ZZDiscussionUser or from a member entry in a discussion notification, and
 * both sources fill the same three fields. Group keeps these in its members list. As with the
 * other models, access goes through realmGet$ and realmSet$, so a managed proxy reads and writes
 * the database.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;

import io.realm.RealmObject;
import io.realm.com_ralrelio_zhizhi_im_db_model_GroupUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class GroupUser extends RealmObject implements com_ralrelio_zhizhi_im_db_model_GroupUserRealmProxyInterface {
    private long userId;
    private String nickName;
    /**
     * Copied as-is from either source. Its values are not interpreted in this class.
     */
    private int side;

    public static class Column {
        public static final String userId = "userId";
        public static final String nickName = "nickName";
        public static final String side = "side";
    }

    public GroupUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies uid, nickname and side through the server model's getters.
     */
    public GroupUser(ZZDiscussionUser user) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$userId(user.getUid());
        realmSet$nickName(user.getNickname());
        realmSet$side(user.getSide());
    }

    /**
     * Reads the notification member's public uid, nickname and side fields directly. The result
     * matches one built from a ZZDiscussionUser carrying the same values.
     */
    public GroupUser(DisNotifyContent.Member member) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$userId(member.uid);
        realmSet$nickName(member.nickname);
        realmSet$side(member.side);
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public int getSide() {
        return realmGet$side();
    }

    public long getUserId() {
        return realmGet$userId();
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public int realmGet$side() {
        return side;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void realmSet$side(int side) {
        this.side = side;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public void setSide(int side) {
        realmSet$side(side);
    }

    /**
     * The id is stored as given. The owner lookup in Group compares its text form with ownerId.
     */
    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

}
