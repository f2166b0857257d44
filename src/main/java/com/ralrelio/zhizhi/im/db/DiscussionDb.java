/*
 * Reads and edits per-owner discussion records, plus one group flag, in Realm. forOwner sets the
 * owner on one shared instance, and every later call uses it. Record ids come from
 * Discussion.generateId(ownerId, discussionId). Each method opens a Realm, does its writes in one
 * executeTransaction, builds any returned ZZDiscussion before closing the Realm, and returns null
 * or does nothing when the owner is empty.
 */
package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.db.model.Discussion;
import com.ralrelio.zhizhi.im.db.model.DiscussionUser;
import com.ralrelio.zhizhi.im.db.model.Group;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;

import io.realm.Realm;

import java.util.List;

public class DiscussionDb extends RealmDatabase {
    /**
     * The holder class creates the single instance lazily and only once, through JVM class
     * initialisation.
     */
    private static class DiscussionDbHolder {
        final static DiscussionDb instance = new DiscussionDb();
    }

    /**
     * The owner set here stays in force for every holder of the instance until the next forOwner
     * call.
     */
    public static DiscussionDb forOwner(String ownerId) {
        DiscussionDbHolder.instance.ownerId = ownerId;
        return DiscussionDbHolder.instance;
    }

    /**
     * Returns the renamed discussion, or null when the owner is empty or no record has that id.
     */
    public ZZDiscussion updateDiscussionName(final String discussionId, final String name) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        // A one-element array lets the anonymous Transaction hand its result back, since captured
        // locals must be final.
        final ZZDiscussion[] result = new ZZDiscussion[1];
        Realm realm = openRealm();
        // executeTransaction commits when execute returns normally and cancels the write if it
        // throws.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion group = realm.where(Discussion.class).equalTo("id", id).findFirst();
                if (group != null) {
                    group.setName(name);
                }
                if (group != null) {
                    result[0] = new ZZDiscussion(group);
                }
            }
        });
        // result[0] was already built inside the transaction, so it is returned after the Realm
        // closes.
        realm.close();
        return result[0];
    }

    /**
     * Only the first member whose id, turned into a string, equals userId gets the nickname. For
     * example, userId "7" matches id 7, but "007" matches nothing, and the discussion is then
     * returned unchanged.
     */
    public ZZDiscussion updateMemberNickName(final String discussionId, final String userId, final String nickName) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        final ZZDiscussion[] result = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion group = realm.where(Discussion.class).equalTo("id", id).findFirst();
                if (group != null) {
                    for (DiscussionUser groupUser : group.getMembers()) {
                        if (String.valueOf(groupUser.getUserId()).equals(userId)) {
                            groupUser.setNickName(nickName);
                            break;
                        }
                    }
                }
                if (group != null) {
                    result[0] = new ZZDiscussion(group);
                }
            }
        });
        realm.close();
        return result[0];
    }

    /**
     * An empty userIds list returns null without opening Realm.
     */
    public ZZDiscussion addMembers(final String discussionId, final List<String> userIds) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || userIds.size() == 0) {
            return null;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        final ZZDiscussion[] result = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion group = realm.where(Discussion.class).equalTo("id", id).findFirst();
                if (group != null) {
                    for (String userId : userIds) {
                        // Each id is parsed with Long.parseLong, so a non-numeric id throws
                        // NumberFormatException, which cancels the whole transaction. Existing
                        // members are not checked, so adding an id twice appends two entries.
                        group.getMembers().add(new DiscussionUser(Long.parseLong(userId)));
                    }
                }
                if (group != null) {
                    result[0] = new ZZDiscussion(group);
                }
            }
        });
        realm.close();
        return result[0];
    }

    /**
     * Inserts or updates a discussion. If a stored record matches, its owner, name, avatar and
     * members are set from a freshly built Discussion, and that Discussion is also written with
     * copyToRealmOrUpdate. When there is no match, or the incoming id is null, a new record is
     * inserted with copyToRealm.
     */
    public void saveDiscussion(final ZZDiscussion discussion) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String discussionId = Discussion.generateId(ownerId, discussion.getId());
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                boolean isExistGroup = false;
                if (discussion.getId() != null) {
                    Discussion group = realm.where(Discussion.class).equalTo("id", discussionId).findFirst();
                    isExistGroup = group != null;
                    if (isExistGroup) {
                        final Discussion newGroup = new Discussion(discussion, ownerId);
                        group.setOwnerId(newGroup.getOwnerId());
                        group.setName(newGroup.getName());
                        group.setAvatarUrl(newGroup.getAvatarUrl());
                        group.setMembers(newGroup.getMembers());
                        realm.copyToRealmOrUpdate(newGroup);
                    }
                }
                if (!isExistGroup) {
                    realm.copyToRealm(new Discussion(discussion, ownerId));
                }
            }
        });
        realm.close();
    }

    /**
     * Matches on both the id and ownerId, and changes nothing when no record is found.
     */
    public void setNotDisturb(final String discussionId, final boolean isNotDisturb) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion discussion = realm.where(Discussion.class).equalTo("id", id).equalTo("ownerId", ownerId).findFirst();
                if (discussion != null) {
                    discussion.setIsNotDisturb(isNotDisturb);
                }
            }
        });
        realm.close();
    }


    /**
     * Needs a numeric owner id, because Long.valueOf parses it for each member compared. For each
     * discussion, it copies the not-disturb flag of the member whose uid equals the owner. For
     * example, with owner "42" and members 7 and 42, member 42's flag is used; with no match, the
     * flag is left unchanged. Each discussion is then saved in its own transaction through
     * saveDiscussion.
     */
    public void refreshNotDisturb(List<ZZDiscussion> discussions) {
        final String ownerId = getOwnerId();
        for (ZZDiscussion discussion : discussions) {
            int count = discussion.getMembers().size();
            for (int i = 0; i < count; i++) {
                ZZDiscussionUser member = discussion.getMembers().get(i);
                if (member.getUid() == Long.valueOf(ownerId)) {
                    discussion.setIsNotDisturb(member.getIsNotDisturb());
                    break;
                }
            }
            saveDiscussion(discussion);
        }
    }

    /**
     * A plain read with no transaction; the ZZDiscussion is built before close, and null is
     * returned when there is no record.
     */
    public ZZDiscussion getDiscussion(String discussionId) {
        ZZDiscussion zDiscussion = null;
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        Realm realm = openRealm();
        final Discussion discussion = realm.where(Discussion.class)
                .equalTo("id", id)
                .findFirst();
        zDiscussion = discussion != null ? new ZZDiscussion(discussion) : null;
        realm.close();
        return zDiscussion;
    }

    /**
     * For each id, removes only the first matching member; ids that are not found are skipped. For
     * example, members [5, 9, 5] with ["5"] become [9, 5]. The break also avoids continuing the
     * index loop after the list has shifted.
     */
    public ZZDiscussion removeMembers(final String discussionId, final List<String> userIds) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || userIds.size() == 0) {
            return null;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        final ZZDiscussion[] result = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion group = realm.where(Discussion.class).equalTo("id", id).findFirst();
                if (group != null) {
                    for (String userId : userIds) {
                        for (int i = 0; i < group.getMembers().size(); i++) {
                            if (group.getMembers().get(i).getUserId() == Long.parseLong(userId)) {
                                group.getMembers().remove(i);
                                break;
                            }
                        }
                    }
                }
                if (group != null) {
                    result[0] = new ZZDiscussion(group);
                }
            }
        });
        realm.close();
        return result[0];
    }

    /**
     * Works on Group records, using Group.generateId rather than Discussion ids.
     */
    public void setGroupNotDisturb(final String groupId, final boolean isNotDisturb) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String id = Group.generateId(ownerId, groupId);
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class).equalTo("id", id).equalTo("ownerId", ownerId).findFirst();
                if (group != null) {
                    group.setIsNotDisturb(isNotDisturb);
                }
            }
        });
        realm.close();
    }

    /**
     * Only when the record exists, it is deleted, and the conversation with type 1 and the raw
     * discussionId is removed through the same realm. Both deletions therefore commit or cancel
     * together.
     */
    public void deleteDiscussion(final String discussionId) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String id = Discussion.generateId(ownerId, discussionId);
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Discussion discussion = realm.where(Discussion.class).equalTo("id", id).findFirst();
                if (discussion != null) {
                    discussion.deleteFromRealm();
                    ConversationDb.forOwner(ownerId).removeConversation(realm, 1, discussionId);
                }
            }
        });
        realm.close();
    }
}
