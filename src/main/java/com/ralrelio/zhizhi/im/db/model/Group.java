/*
 * Realm model for one group as seen by one owner. It mirrors Discussion, but stores GroupUser
 * members, which carry a side value, and a robot flag. The converting constructor builds from a
 * ZZDiscussion. It takes the creation time from the timestamp inside the group id parsed as an
 * ObjectId, copies the members, and sets do-not-disturb from the owner's own member entry. The
 * primary key joins owner and group id.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralrelio_zhizhi_im_db_model_GroupRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Group extends RealmObject implements com_ralrelio_zhizhi_im_db_model_GroupRealmProxyInterface{
    /**
     * Built by generateId from ownerId and groupId, so each owner has their own row for the same
     * group.
     */
    @PrimaryKey
    private String id; // generateId
    private String ownerId;
    private String groupId;

    /**
     * Field names as strings for queries, including members and isRobot. Each must match its
     * field.
     */
    public static class Column {
        public static final String id = "id";
        public static final String ownerId = "ownerId";
        public static final String groupId = "groupId";
        public static final String createTime = "createTime";
        public static final String name = "name";
        public static final String avatarUrl = "avatarUrl";
        public static final String members = "members";
        public static final String isSaved = "isSaved";
        public static final String isNotDisturb = "isNotDisturb";
        public static final String isRobot = "isRobot";
    }

    private long createTime;
    private String name;
    private String avatarUrl;
    private RealmList<GroupUser> members;
    private boolean isSaved;
    private boolean isNotDisturb;
    private boolean isRobot;

    public Group() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * ownerId and groupId are set first because generateId and the ObjectId parse both read them
     * back through the accessors.
     */
    public Group(ZZDiscussion discussion, String ownerId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setOwnerId(ownerId);
        setGroupId(discussion.getId());
        realmSet$id(generateId(realmGet$ownerId(), realmGet$groupId()));

        // The group id is parsed as an ObjectId, and its embedded timestamp becomes the creation
        // time. Unlike Discussion, this does not depend on when the object is built.
        ObjectId convId = new ObjectId(realmGet$groupId());
        setCreateTime(convId.getTimestamp());

        setName(discussion.getName());
        setAvatarUrl(discussion.getAvatarUrl());

        // A fresh list is always assigned, so members is non-null even when the source lists no
        // members.
        realmSet$members(new RealmList<GroupUser>());
        if (discussion.getMembers() != null) {
            for (ZZDiscussionUser user : discussion.getMembers()) {
                realmGet$members().add(new GroupUser(user));
                // The numeric uid is compared as text with the owner id. For example, uid 42 gives
                // "42", which matches owner "42". If the owner is absent from the list,
                // isNotDisturb stays false.
                if (ownerId.equals(String.valueOf(user.getUid()))) {
                    realmSet$isNotDisturb(user.getIsNotDisturb());
                }
            }
        }

        // The robot flag is copied last from the source discussion.
        realmSet$isRobot(discussion.isRobot());
    }

    /**
     * Plain concatenation without hashing. For example, "42" and "g1" give "42_g1".
     */
    public static String generateId(String ownerId, String groupId) {
        return ownerId + "_" + groupId;
    }

    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public boolean getIsNotDisturb() {
        return realmGet$isNotDisturb();
    }

    public RealmList<GroupUser> getMembers() {
        return realmGet$members();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public boolean isRobot() {
        return realmGet$isRobot();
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
    public String realmGet$groupId() {
        return groupId;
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
    public boolean realmGet$isRobot() {
        return isRobot;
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
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isNotDisturb(boolean isNotDisturb) {
        this.isNotDisturb = isNotDisturb;
    }

    @Override
    public void realmSet$isRobot(boolean isRobot) {
        this.isRobot = isRobot;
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

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public void setIsNotDisturb(boolean notDisturb) {
        realmSet$isNotDisturb(notDisturb);
    }

    /**
     * Replaces the whole list object rather than merging with the current one.
     */
    public void setMembers(RealmList<GroupUser> members) {
        realmSet$members(members);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    /**
     * Writes the isRobot field through the accessor, so it reaches the database when the object is
     * managed.
     */
    public void setRobot(boolean robot) {
        realmSet$isRobot(robot);
    }

    public void setSaved(boolean saved) {
        realmSet$isSaved(saved);
    }
}
