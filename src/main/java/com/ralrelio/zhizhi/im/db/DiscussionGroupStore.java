/*
 * Keeps a per-owner local cache of discussion groups in Realm, reading and editing Group records
 * and handing callers detached ZZDiscussion snapshots. One shared instance is reached through
 * forUser, which sets the owner. Every other public method reads the owner id and stops early,
 * with null, an empty result or an empty model, when that id is empty. Raw group ids are turned
 * into stored ids with Group.generateId(ownerId, id) before any lookup by id. Each method opens
 * its own Realm, builds snapshots while the records are still live, and closes the Realm before
 * returning; writes run inside synchronous transactions.
 */
package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.db.model.Group;
import com.ralrelio.zhizhi.im.db.model.GroupUser;
import com.ralrelio.zhizhi.im.db.model.SearchGroupModel;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscussionGroupStore extends RealmDatabase {

    /**
     * Lazy holder idiom: the JVM creates the single instance the first time Holder is touched,
     * which is the first forUser call, and class initialization guarantees only one instance
     * exists.
     */
    private static class Holder {
        static final DiscussionGroupStore instance = new DiscussionGroupStore();
    }


    /**
     * Linear scan that skips null entries and returns the first index whose user id matches, or -1
     * when none does.
     */
    private int indexOfMember(RealmList<GroupUser> members, long userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) != null && members.get(i).getUserId() == userId
                    ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ids are compared with TextUtils.equals, so a null id in the list matches a null groupId.
     */
    private int indexOfDiscussion(List<ZZDiscussion> groupList, String groupId) {
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i) != null
                    && TextUtils.equals(groupList.get(i).getId(), groupId)) {
                return i;
            }
        }
        return -1;
    }

    // The shared instance is switched to the given owner before being returned.
    public static DiscussionGroupStore forUser(String ownerId) {
        // Every caller shares this one object, so a later forUser call with a different owner also
        // changes the owner seen through references handed out earlier.
        Holder.instance.ownerId = ownerId;
        return Holder.instance;
    }


    /**
     * Matches the owner's groups whose member list holds both the owner and memberId. It then
     * splits them three ways. Example: groupIds [a, b, c] and matching stored groups d and b give
     * searchGroups [b], existGroups [d] and missGroupIds [a, c]. Long.valueOf throws
     * NumberFormatException when ownerId is not numeric.
     */
    public SearchGroupModel searchGroupsWithMember(long memberId, List<String> groupIds) {
        String ownerId = getOwnerId();
        SearchGroupModel searchGroupModel = new SearchGroupModel();
        if (!TextUtils.isEmpty(ownerId)) {
            // Works on a copy so the caller's list is left untouched. A found id is removed, so
            // what remains at the end is exactly the ids with no matching group.
            List<String> missGroups = new ArrayList<>(groupIds);
            Realm realm = openRealm();
            RealmResults<Group> groups = realm.where(Group.class)
                    .equalTo("ownerId", ownerId).and()
                    .equalTo("members.userId", Long.valueOf(ownerId)).and()
                    .equalTo("members.userId", Long.valueOf(memberId))
                    .sort("createTime", Sort.DESCENDING).findAll();
            List<ZZDiscussion> mydiscussion = new ArrayList<>();
            List<ZZDiscussion> searchingdiscussion = new ArrayList<>();
            for (Group group : groups) {
                if (missGroups.contains(group.getGroupId())) {
                    missGroups.remove(group.getGroupId());
                    searchingdiscussion.add(new ZZDiscussion(group));
                } else mydiscussion.add(new ZZDiscussion(group));
            }
            List<ZZDiscussion> searchResult = new ArrayList<>();
            // Walks groupIds rather than the query results, so searchGroups follows the caller's
            // order, not the createTime order. An id repeated in groupIds adds the same discussion
            // twice.
            for (String groupId : groupIds) {
                int index = indexOfDiscussion(searchingdiscussion, groupId);
                if (index != -1) {
                    searchResult.add(searchingdiscussion.get(index));
                }
            }
            searchGroupModel.setSearchGroups(searchResult);
            searchGroupModel.setExistGroups(mydiscussion);
            searchGroupModel.setMissGroupIds(missGroups);
            realm.close();
        }
        return searchGroupModel;
    }

    /**
     * Renames the group and returns a snapshot of it, or null when no group has the composite id.
     */
    public ZZDiscussion updateGroupName(String group_id, final String name) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String groupId = Group.generateId(ownerId, group_id);
        // The anonymous Transaction can capture only final locals, so the result is passed out
        // through a one-element array. executeTransaction runs synchronously, so the slot is
        // filled before it is read.
        final ZZDiscussion[] groupOut = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                if (group != null) {
                    group.setName(name);
                }
                // The snapshot is built inside the transaction while the managed Group can still
                // be read; after realm.close() it could not be.
                if (group != null)
                    groupOut[0] = new ZZDiscussion(group);
            }
        });
        realm.close();
        return groupOut[0];
    }

    /**
     * Member ids are stored as longs and compared through their decimal text. Example: userId "42"
     * matches 42, but "042" matches nothing and leaves the group unchanged, though it is still
     * returned.
     */
    public ZZDiscussion updateMemberSide(String discussionId, final String userId, final int side) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String groupId = Group.generateId(ownerId, discussionId);
        final ZZDiscussion[] groupOut = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                // The labeled break leaves the whole if block after the first match, so only one
                // member is updated even if the id appears twice.
                label:
                if (group != null) {
                    for (GroupUser member : group.getMembers()) {
                        if (String.valueOf(member.getUserId()).equals(userId)) {
                            member.setSide(side);
                            break label;
                        }
                    }
                }
                if (group != null)
                    groupOut[0] = new ZZDiscussion(group);
            }
        });
        realm.close();
        return groupOut[0];
    }

    /**
     * Same lookup as updateMemberSide, but it sets the member's nickname.
     */
    public ZZDiscussion updateMemberNickName(String discussionId, final String userId, final String nickName) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        final String groupId = Group.generateId(ownerId, discussionId);
        final ZZDiscussion[] groupOut = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                label:
                if (group != null) {
                    for (GroupUser member : group.getMembers()) {
                        if (String.valueOf(member.getUserId()).equals(userId)) {
                            member.setNickName(nickName);
                            break label;
                        }
                    }
                }
                if (group != null)
                    groupOut[0] = new ZZDiscussion(group);
            }
        });
        realm.close();
        return groupOut[0];
    }

    /**
     * Appends each notified member whose uid is not already in the group, and replaces the avatar
     * only when avatarUrl is non-empty. An empty members list returns null without opening Realm.
     */
    public ZZDiscussion addMembers(final String discussionId, final List<DisNotifyContent.Member> members, final String avatarUrl) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || members.size() == 0) {
            return null;
        }
        final String groupId = Group.generateId(ownerId, discussionId);
        final ZZDiscussion[] groupOut = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                if (group != null) {
                    for (DisNotifyContent.Member member : members) {
                        boolean exist = false;
                        // The check reads the live managed list, so a member added earlier in this
                        // loop counts too. Example: two entries with uid 7 add only one GroupUser.
                        for (int i = 0; i < group.getMembers().size(); i++) {
                            if (group.getMembers().get(i).getUserId() == member.uid) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            group.getMembers().add(new GroupUser(member));
                        }
                    }
                }
                if (group != null && !TextUtils.isEmpty(avatarUrl)) {
                    group.setAvatarUrl(avatarUrl);
                }
                if (group != null) groupOut[0] = new ZZDiscussion(group);
            }
        });
        realm.close();
        return groupOut[0];
    }


    /**
     * Converts every raw id to its composite id and fetches them in one in() query. The map is
     * keyed by getGroupId(), and ids with no stored group are simply absent. An empty set returns
     * an empty map without opening Realm.
     */
    public Map<String, ZZDiscussion> getDiscussionMap(Set<String> groupIds) {
        String ownerId = getOwnerId();
        Map<String, ZZDiscussion> out = new HashMap<>();
        if (TextUtils.isEmpty(ownerId)) {
            return out;
        }
        if (groupIds.size() > 0) {
            String[] ids = groupIds.toArray(new String[0]);
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Group.generateId(ownerId, ids[i]);
            }
            Realm realm = openRealm();
            RealmResults<Group> groups = realm.where(Group.class)
                    .in("id", ids).findAll();
            for (Group group : groups) {
                out.put(group.getGroupId(), new ZZDiscussion(group));
            }
            realm.close();
        }
        return out;
    }

    // Updates the stored group when it already exists, otherwise inserts it.
    public void saveDiscussion(final ZZDiscussion group) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId))
            return;
        final String groupId = Group.generateId(ownerId, group.getId());
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A null discussion id skips the existence check and always goes to the insert
                // branch.
                boolean update = false;
                if (group.getId() != null) {
                    update = realm.where(Group.class)
                            .equalTo("id", groupId)
                            .findFirst() != null;
                    if (update) {
                        // The whole stored record is replaced by a new Group built from the
                        // discussion and owner, so fields the discussion lacks are not kept from
                        // the old record.
                        realm.copyToRealmOrUpdate(new Group(group, ownerId));
                    }
                }

                if (!update) {
                    realm.copyToRealm(new Group(group, ownerId));
                }
            }
        });
        realm.close();
    }

    /**
     * Before saving, each group takes the isNotDisturb flag of the owner's own member entry.
     * Members must be ZZDiscussionUser instances, or the cast throws. Each group is saved in its
     * own Realm session and transaction through saveDiscussion.
     */
    public void saveDiscussionList(List<ZZDiscussion> list) {
        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            for (ZZDiscussion group : list) {
                for (int i = 0; i < group.getMembers().size(); i++) {
                    ZZDiscussionUser member = (ZZDiscussionUser) group.getMembers().get(i);
                    if (member.getUid() == Long.valueOf(ownerId).longValue()) {
                        group.setIsNotDisturb(member.getIsNotDisturb());
                        break;
                    }
                }
                saveDiscussion(group);
            }
        }
    }

    /**
     * The caller's groupIds list is changed in place: each id that is found is removed, and the
     * same list object is then returned as missGroupIds. Example: [a, b] with only a stored gives
     * searchGroups [a], and the caller's list becomes [b]. Results are newest createTime first,
     * not in input order.
     */
    public SearchGroupModel findGroupsByIds(List<String> groupIds) {
        String ownerId = getOwnerId();
        List<ZZDiscussion> out = new ArrayList<>();

        SearchGroupModel searchGroupModel = new SearchGroupModel();
        if (!TextUtils.isEmpty(ownerId)) {
            if (groupIds != null && groupIds.size() > 0) {
                String[] ids = groupIds.toArray(new String[0]);
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = Group.generateId(ownerId, ids[i]);
                }
                Realm realm = openRealm();
                RealmResults<Group> groups = realm.where(Group.class)
                        .equalTo("ownerId", ownerId)
                        .in("id", ids)
                        .sort("createTime", Sort.DESCENDING).findAll();
                for (Group group : groups) {
                    if (groupIds.contains(group.getGroupId())) {
                        groupIds.remove(group.getGroupId());
                    }
                    out.add(new ZZDiscussion(group));

                }
                realm.close();
            }
            searchGroupModel.setSearchGroups(out);
            // When groupIds is null, missGroupIds is set to null. With an empty owner id, neither
            // field is set.
            searchGroupModel.setMissGroupIds(groupIds);
        }
        return searchGroupModel;
    }

    /**
     * Returns a detached snapshot of the group, or null when no group has the composite id.
     */
    public ZZDiscussion getDiscussion(String group_id) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        String groupId = Group.generateId(ownerId, group_id);
        Realm realm = openRealm();
        Group group = realm.where(Group.class)
                .equalTo("id", groupId).findFirst();
        ZZDiscussion out = group != null ? new ZZDiscussion(group) : null;
        realm.close();
        return out;
    }

    /**
     * For each uid, removes the first member entry with that id. The break is also needed because
     * remove shifts later indices. Long.parseLong throws on a non-numeric uid inside the
     * transaction, and Realm then cancels the transaction and rethrows.
     */
    public ZZDiscussion removeMembers(String discussionId, final List<String> userIds, final String avatarUrl) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || userIds.size() == 0) {
            return null;
        }
        final String groupId = Group.generateId(ownerId, discussionId);
        final ZZDiscussion[] groupOut = new ZZDiscussion[1];
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                if (group != null) {
                    for (String uid : userIds) {
                        for (int i = 0; i < group.getMembers().size(); i++) {
                            if (group.getMembers().get(i).getUserId() == Long.parseLong(uid)) {
                                group.getMembers().remove(i);
                                break;
                            }
                        }
                    }
                }
                // The avatar is replaced only when a non-empty URL is given, whether or not any
                // member was removed.
                if (group != null && !TextUtils.isEmpty(avatarUrl)) {
                    group.setAvatarUrl(avatarUrl);
                }
                if (group != null) groupOut[0] = new ZZDiscussion(group);
            }
        });
        realm.close();
        return groupOut[0];
    }

    /**
     * Loads all of the owner's groups, newest createTime first, and keeps only those whose member
     * list still contains the owner. Groups the owner has left stay stored but are filtered out
     * here.
     */
    public List<ZZDiscussion> getJoinedDiscussions() {
        String ownerId = getOwnerId();
        List<ZZDiscussion> out = new ArrayList<>();
        if (TextUtils.isEmpty(ownerId)) {
            return out;
        }
        Realm realm = openRealm();
        RealmResults<Group> groups = realm.where(Group.class)
                .equalTo("ownerId", ownerId)
                .sort("createTime", Sort.DESCENDING).findAll();
        out = new ArrayList<>();
        for (Group group : groups) {
            if (indexOfMember(group.getMembers(), Long.valueOf(getOwnerId()).longValue()) >= 0) {
                out.add(new ZZDiscussion(group));
            }

        }
        realm.close();
        return out;
    }

    /**
     * Deletes the group and its conversation in the same transaction, passing that Realm along so
     * both changes commit or roll back together. The group is looked up by composite id, while the
     * conversation uses the raw id.
     */
    public void deleteDiscussion(String group_id) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId))
            return;
        final String groupId = Group.generateId(ownerId, group_id);
        final String discussionId = group_id;
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("id", groupId).findFirst();
                if (group != null) {
                    group.deleteFromRealm();
                    ConversationDb.forOwner(ownerId).removeConversation(realm, 2, discussionId);
                }
            }
        });
        realm.close();
    }

}
