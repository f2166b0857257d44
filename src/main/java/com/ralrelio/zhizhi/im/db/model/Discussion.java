/*
 * Realm model for one discussion as seen by one owner. It holds name, avatar, creation time,
 * member list and the saved and do-not-disturb flags. The converting constructor copies a
 * ZZDiscussion, wraps each member in a DiscussionUser, and takes do-not-disturb from the owner's
 * own member entry. The primary key joins owner and discussion id, so the same discussion held by
 * different owners gets separate rows.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralrelio_zhizhi_im_db_model_DiscussionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Discussion extends RealmObject implements com_ralrelio_zhizhi_im_db_model_DiscussionRealmProxyInterface {
    /**
     * Built by generateId from ownerId and discussionId, and set once in the converting
     * constructor.
     */
    @PrimaryKey
    private String id; // generateId
    private String ownerId;
    private String discussionId;

    /**
     * Field names as strings for queries. Each must match its field declaration.
     */
    public static class Column {
        public static final String id = "id";
        public static final String ownerId = "ownerId";
        public static final String discussionId = "discussionId";
        public static final String createTime = "createTime";
        public static final String name = "name";
        public static final String avatarUrl = "avatarUrl";
        public static final String isSaved = "isSaved";
        public static final String isNotDisturb = "isNotDisturb";
    }

    private long createTime;
    private String name;
    private String avatarUrl;
    private RealmList<DiscussionUser> members;
    private boolean isSaved;
    private boolean isNotDisturb;

    public Discussion() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * ownerId and discussionId are set before the id because generateId reads them back through
     * the accessors. Reordering these lines would build the id from nulls.
     */
    public Discussion(ZZDiscussion discussion, String ownerId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setOwnerId(ownerId);
        setDiscussionId(discussion.getId());
        realmSet$id(generateId(realmGet$ownerId(), realmGet$discussionId()));
        // The creation time is the local clock at conversion, so building the same discussion
        // again gives a new value.
        setCreateTime(System.currentTimeMillis());
        setName(discussion.getName());
        setAvatarUrl(discussion.getAvatarUrl());

        // A fresh list is always assigned, so members is non-null even when the source has no
        // members.
        realmSet$members(new RealmList<DiscussionUser>());
        if (discussion.getMembers() != null) {
            for (ZZDiscussionUser user : discussion.getMembers()) {
                realmGet$members().add(new DiscussionUser(user));
                // The numeric uid is compared as text with the owner id. For example, uid 42 gives
                // "42", which matches owner "42". If the owner is not among the members,
                // isNotDisturb stays false.
                if (ownerId.equals(String.valueOf(user.getUid()))) {
                    realmSet$isNotDisturb(user.getIsNotDisturb());
                }
            }
        }
    }

    /**
     * Plain concatenation without hashing, unlike Conversation. For example, "42" and "d7" give
     * "42_d7".
     */
    public static String generateId(String ownerId, String discussionId) {
        return ownerId + "_" + discussionId;
    }

    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getDiscussionId() {
        return realmGet$discussionId();
    }

    public boolean getIsNotDisturb() {
        return realmGet$isNotDisturb();
    }

    public RealmList<DiscussionUser> getMembers() {
        return realmGet$members();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    /**
     * The converting constructor never sets this, so it is false until setSaved is called.
     */
    public boolean isSaved() {
        return realmGet$isSaved();
    }

    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$discussionId() {
        return discussionId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isNotDisturb() {
        return isNotDisturb;
    }

    @Override
    public boolean realmGet$isSaved() {
        return isSaved;
    }

    @Override
    public RealmList realmGet$members() {
        return members;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public void realmSet$avatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$discussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isNotDisturb(boolean isNotDisturb) {
        this.isNotDisturb = isNotDisturb;
    }

    @Override
    public void realmSet$isSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public void realmSet$members(RealmList members) {
        this.members = members;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$ownerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setAvatarUrl(String avatarUrl) {
        realmSet$avatarUrl(avatarUrl);
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setDiscussionId(String discussionId) {
        realmSet$discussionId(discussionId);
    }

    public void setIsNotDisturb(boolean notDisturb) {
        realmSet$isNotDisturb(notDisturb);
    }

    /**
     * Replaces the whole list object rather than adding to the existing one.
     */
    public void setMembers(RealmList<DiscussionUser> members) {
        realmSet$members(members);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    public void setSaved(boolean saved) {
        realmSet$isSaved(saved);
    }
}
