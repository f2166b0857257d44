/*
 * Realm object for one discussion member: numeric user id and nickname. It is built either from a
 * bare id or from a ZZDiscussionUser, and Discussion keeps these in its members list.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;

import io.realm.RealmObject;
import io.realm.com_ralrelio_zhizhi_im_db_model_DiscussionUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DiscussionUser extends RealmObject implements com_ralrelio_zhizhi_im_db_model_DiscussionUserRealmProxyInterface {
    private long userId;
    private String nickName;

    public static class Column {
        public static final String userId = "userId";
        public static final String nickName = "nickName";
    }

    public DiscussionUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Only the id is set, so nickName stays null until setNickName is called.
     */
    public DiscussionUser(long userId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$userId(userId);
    }

    /**
     * Copies uid and nickname from the server model. No other member data is kept.
     */
    public DiscussionUser(ZZDiscussionUser user) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$userId(user.getUid());
        realmSet$nickName(user.getNickname());
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public long getUserId() {
        return realmGet$userId();
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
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
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

}
