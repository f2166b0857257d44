/*
 * Stores and reads one signed-in owner's friend list in Realm, using two record kinds: a friend
 * row (owner-scoped id from IMFriend.generateId, holding alias and star) and a user row (nickname,
 * avatar, gender, last update time). Read methods combine the two into ZZFriend objects, while
 * write methods upsert both inside one Realm transaction per call. A single shared instance is
 * used, and forUser overwrites its owner id, so every later call on any reference acts for
 * whichever owner was set last. Every method opens its own Realm, does its work and closes it, and
 * it is a no-op or returns an empty or false result when the owner id is empty.
 */
package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.db.model.IMFriend;
import com.ralrelio.zhizhi.im.db.model.IMUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.api.friend.GetFriendChangeList;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendDb extends RealmDatabase {

    /**
     * Sets the owner on the one shared instance rather than creating a new object, so two callers
     * holding different owners still share that state and the last call wins.
     */
    public static FriendDb forUser(String ownerId) {
        FriendDbHolder.INSTANCE.ownerId = ownerId;

        return FriendDbHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is only built when the holder class is first loaded, which happens on
     * the first forUser call.
     */
    private static class FriendDbHolder {
        static final FriendDb INSTANCE = new FriendDb();
    }

    /**
     * Builds each ZZFriend while the Realm is still open, pairing a friend row with its user row
     * (which may be null).
     */
    public List<ZZFriend> getFriends(int limit) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return new ArrayList<>();
        } else {
            List<ZZFriend> friends = new ArrayList<>();

            Realm realm = openRealm();
            RealmResults<IMFriend> imFriends = realm
                    .where(IMFriend.class)
                    .equalTo("ownerId", ownerId)
                    .findAll();
            for (IMFriend friend : imFriends) {
                IMUser imUser = realm.where(IMUser.class)
                        .equalTo("id", friend.getUid())
                        .findFirst();
                friends.add(new ZZFriend(friend, imUser));
                // The check runs after the add, so a limit of 0 or less still returns one entry
                // when rows exist. A limit of 3 with 10 rows stops after the third row.
                if (friends.size() >= limit) {
                    break;
                }
            }
            realm.close();
            return friends;
        }
    }

    /**
     * Returns a map keyed by the requested uid, and uids with no stored user row are left out
     * entirely.
     */
    public Map<String, ZZFriend> getFriendsByIds(final Set<String> uids) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return new HashMap<>();
        } else {
            final String loginOwnerId = ownerId;
            final Map<String, ZZFriend> friends = new HashMap<>();

            // For an empty set no Realm is opened and an empty map is returned.
            if (uids.size() > 0) {
                Realm realm = openRealm();
                for (String uid : uids) {

                    IMUser imUser = realm.where(IMUser.class)
                            .equalTo("id", IMUser.generateId(uid))
                            .findFirst();

                    IMFriend imFriend = realm.where(IMFriend.class)
                            .equalTo("id", IMFriend.generateId(loginOwnerId, uid))
                            .findFirst();

                    // A user row without a friend row still produces an entry through the
                    // user-only constructor. A friend row whose user row is missing is dropped.
                    if (imUser != null) {
                        if (imFriend != null) {
                            friends.put(uid, new ZZFriend(imFriend, imUser));
                        } else {
                            friends.put(uid, new ZZFriend(imUser));
                        }
                    }
                }
                realm.close();
            }

            return friends;
        }
    }

    /**
     * Upserts in one transaction: the friend row only when the object is marked as a friend, and
     * the user row only when it carries user info. Both parts can run for the same call.
     */
    public void saveFriend(final ZZFriend zzFriend) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }

        if (zzFriend == null) {
            return;
        }

        final String loginOwnerId = ownerId;

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (zzFriend.isFriend()) {
                    String friendId = IMFriend.generateId(loginOwnerId, zzFriend.getUid());
                    IMFriend imFriend = realm.where(IMFriend.class)
                            .equalTo("id", friendId)
                            .findFirst();
                    // Existing managed rows are changed in place inside the transaction, so only
                    // alias, star and owner are refreshed. All other stored fields keep their
                    // values.
                    if (imFriend == null) {
                        realm.copyToRealmOrUpdate(new IMFriend(zzFriend, loginOwnerId));
                    } else {
                        imFriend.setOwnerId(loginOwnerId);
                        imFriend.setAliasName(zzFriend.getRemark());
                        imFriend.setStar(zzFriend.isStar());
                    }
                }

                if (zzFriend.getUserInfo() != null) {
                    IMUser imUser = realm.where(IMUser.class)
                            .equalTo("id", zzFriend.getUid())
                            .findFirst();
                    if (imUser == null) {
                        // The new user row takes its update time from the profile data, which
                        // later lets needsUserUpdate compare against it.
                        IMUser friendUser = new IMUser(zzFriend, loginOwnerId);
                        friendUser.setLastUpdateTime(zzFriend.getUserInfo().getLastUserUpdateTime());
                        realm.copyToRealmOrUpdate(friendUser);
                    } else {
                        imUser.setNickName(zzFriend.getUserInfo().getNickName());
                        imUser.setAvatarUrl(zzFriend.getUserInfo().getImage());
                        imUser.setGender(zzFriend.getUserInfo().getGender());
                        imUser.setLastUpdateTime(zzFriend.getUserInfo().getLastUserUpdateTime());
                    }
                }
            }
        });

        realm.close();

    }

    /**
     * Same per-item upsert as saveFriend, but all items share one transaction, so an exception
     * thrown part way through cancels the whole batch. An empty list returns before the owner is
     * checked.
     */
    public void saveFriends(final List<ZZFriend> friends) {
        if (friends.size() == 0) {
            return;
        }

        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }

        final String loginOwnerId = ownerId;

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (final ZZFriend friend : friends) {
                    if (friend.isFriend()) {
                        String friendId = IMFriend.generateId(loginOwnerId, friend.getUid());
                        IMFriend imFriend = realm.where(IMFriend.class)
                                .equalTo("id", friendId)
                                .findFirst();
                        if (imFriend == null) {
                            realm.copyToRealmOrUpdate(new IMFriend(friend, loginOwnerId));
                        } else {
                            imFriend.setOwnerId(loginOwnerId);
                            imFriend.setAliasName(friend.getRemark());
                            imFriend.setStar(friend.isStar());
                        }
                    }

                    if (friend.getUserInfo() != null) {
                        IMUser imUser = realm.where(IMUser.class)
                                .equalTo("id", friend.getUid())
                                .findFirst();
                        if (imUser == null) {
                            IMUser friendUser = new IMUser(friend, loginOwnerId);
                            friendUser.setLastUpdateTime(friend.getUserInfo().getLastUserUpdateTime());
                            realm.copyToRealmOrUpdate(friendUser);
                        } else {
                            imUser.setNickName(friend.getUserInfo().getNickName());
                            imUser.setAvatarUrl(friend.getUserInfo().getImage());
                            imUser.setGender(friend.getUserInfo().getGender());
                            imUser.setLastUpdateTime(friend.getUserInfo().getLastUserUpdateTime());
                        }
                    }
                }
            }
        });

        realm.close();
    }

    /**
     * True when no user row matches the uid or the incoming time is newer. A stored 100 with an
     * incoming 150 gives true, and an equal 150 gives false. It is always false when no owner is
     * set.
     */
    public boolean needsUserUpdate(String uid, long lastUserUpdateTime) {
        boolean needsUpdate = false;

        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            Realm realm = openRealm();
            IMUser imUser = realm.where(IMUser.class)
                    .equalTo("uid", uid)
                    .findFirst();
            if (imUser == null || lastUserUpdateTime > imUser.getLastUpdateTime()) {
                needsUpdate = true;
            }
            realm.close();
        }

        return needsUpdate;
    }

    /**
     * Prefers the friend row, combined with a user row that may be null. It falls back to a
     * user-only ZZFriend, and returns null when neither row exists or no owner is set.
     */
    public ZZFriend getFriend(String uid) {
        ZZFriend friend = null;

        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            String imFriendId = IMFriend.generateId(ownerId, uid);

            Realm realm = openRealm();
            IMFriend imFriend = realm.where(IMFriend.class)
                    .equalTo("id", imFriendId)
                    .findFirst();

            IMUser imUser = realm.where(IMUser.class)
                    .equalTo("id", uid)
                    .findFirst();

            if (imFriend != null) {
                friend = new ZZFriend(imFriend, imUser);
            } else if (imUser != null) {
                friend = new ZZFriend(imUser);
            }

            realm.close();
        }

        return friend;
    }

    /**
     * Same upsert as saveFriends, with one extra step: when an existing user row is updated, the
     * caller's ZZFriend object is marked as a friend.
     */
    public void updateFriends(final List<ZZFriend> friends) {
        if (friends.size() == 0) {
            return;
        }

        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }

        final String loginOwnerId = ownerId;

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ZZFriend friend : friends) {
                    if (friend.isFriend()) {
                        String id = IMFriend.generateId(loginOwnerId, friend.getUid());
                        IMFriend imFriend = realm.where(IMFriend.class)
                                .equalTo("id", id)
                                .findFirst();
                        if (imFriend == null) {
                            realm.copyToRealmOrUpdate(new IMFriend(friend, loginOwnerId));
                        } else {
                            imFriend.setOwnerId(loginOwnerId);
                            imFriend.setAliasName(friend.getRemark());
                            imFriend.setStar(friend.isStar());
                        }
                    }
                    if (friend.getUserInfo() != null) {
                        IMUser imUser = realm.where(IMUser.class)
                                .equalTo("id", friend.getUid())
                                .findFirst();
                        if (imUser == null) {
                            IMUser friendUser = new IMUser(friend, loginOwnerId);
                            friendUser.setLastUpdateTime(friend.getUserInfo().getLastUserUpdateTime());
                            realm.copyToRealmOrUpdate(friendUser);
                        } else {
                            imUser.setNickName(friend.getUserInfo().getNickName());
                            imUser.setAvatarUrl(friend.getUserInfo().getImage());
                            imUser.setGender(friend.getUserInfo().getGender());
                            imUser.setLastUpdateTime(friend.getUserInfo().getLastUserUpdateTime());

                            // Mutates the caller's list element, so callers see the flag after
                            // this returns. It is set only on this branch, not when a new user row
                            // was created.
                            friend.setIsFriend(true);
                        }
                    }
                }
            }
        });

        realm.close();
    }

    /**
     * Unlike getFriends, this has no limit, and the result is the query's row order reversed.
     */
    public List<ZZFriend> getAllFriends() {
        List<ZZFriend> friends;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            friends = new ArrayList<>();
        } else {
            Realm realm = openRealm();
            RealmResults<IMFriend> imFriends = realm.where(IMFriend.class)
                    .equalTo("ownerId", ownerId)
                    .findAll();
            friends = new ArrayList<>();
            for (IMFriend friend : imFriends) {
                IMUser imUser = realm.where(IMUser.class)
                        .equalTo("id", friend.getUid())
                        .findFirst();
                friends.add(new ZZFriend(friend, imUser));
            }

            Collections.reverse(friends);

            realm.close();
        }

        return friends;
    }

    /**
     * Removes only the owner-scoped friend row. The user row stays, so getFriend can still return
     * a user-only entry afterwards.
     */
    public void deleteFriend(final String uid) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }

        final String loginOwnerId = ownerId;
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String existingId = IMFriend.generateId(loginOwnerId, uid);
                IMFriend existingFriend = realm.where(IMFriend.class)
                        .equalTo("id", existingId)
                        .findFirst();
                if (existingFriend != null) {
                    existingFriend.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    /**
     * Applies server-side friend changes in one transaction and updates the matching
     * friend-request records through FriendApplyDb, using this same Realm so they commit or cancel
     * together.
     */
    public boolean applyFriendChanges(final List<GetFriendChangeList.Resp.FriendChangeList.FriendChange> changes) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || changes.size() == 0) {
            return false;
        }

        final String loginOwnerId = ownerId;
        // A one-element array lets the anonymous transaction write a result back to this method,
        // since captured locals must be final.
        final boolean[] success = new boolean[1];

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (GetFriendChangeList.Resp.FriendChangeList.FriendChange friendChange : changes) {
                    String friendId = IMFriend.generateId(loginOwnerId, friendChange.uid);

                    IMFriend imFriend = realm.where(IMFriend.class)
                            .equalTo("id", friendId)
                            .findFirst();
                    switch (friendChange.type) {
                        case "add":
                            // An "add" for a friend row that already exists inserts nothing, so
                            // stored data is not refreshed from the change.
                            if (imFriend == null) {
                                realm.copyToRealmOrUpdate(new IMFriend(friendChange, loginOwnerId));
                                realm.copyToRealmOrUpdate(new IMUser(friendChange, loginOwnerId));
                            }
                            // success is overwritten on each change, so only the last handled
                            // change decides the return value. For [add A returns true, delete B
                            // returns false] the result is false. Types other than "add" and
                            // "delete" leave it unchanged.
                            success[0] = FriendApplyDb.forUser(loginOwnerId).setApplyStatus(realm, Long.valueOf(friendChange.uid), "accept");
                            break;
                        case "delete":
                            if (imFriend != null) {
                                imFriend.deleteFromRealm();
                            }
                            success[0] = FriendApplyDb.forUser(loginOwnerId).deleteApply(realm, Long.valueOf(friendChange.uid));
                            break;
                    }
                }
            }
        });

        realm.close();

        return success[0];
    }

    /**
     * Realm's count returns a long, and the cast narrows it to int.
     */
    public int getFriendCount() {
        int count = 0;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            count = 0;
        } else {
            Realm realm = openRealm();
            count = (int) realm.where(IMFriend.class)
                    .equalTo("ownerId", ownerId)
                    .count();
            realm.close();
        }
        return count;
    }

    /**
     * Maps uid strings to the numeric uids of stored user rows. Inputs with no matching row are
     * dropped, and the output order follows the query, not the input list.
     */
    public List<Long> getUidList(List<String> uidStringList) {
        List<Long> uidList;

        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            uidList = new ArrayList<>();
        } else {
            // The set removes duplicate inputs, so ["5","5"] runs one lookup and yields at most
            // one value.
            Set<String> uidSet = new HashSet<>();
            for (String uidString : uidStringList) {
                uidSet.add(uidString);
            }

            uidList = new ArrayList<>();

            if (uidSet.size() > 0) {

                // The array is sized to the set, so toArray fills it in place instead of
                // allocating a new one.
                String[] uids = new String[uidSet.size()];

                Realm realm = openRealm();
                RealmResults<IMUser> imUserList = realm.where(IMUser.class)
                        .in("id", uidSet.toArray(uids))
                        .findAll();
                for (IMUser user : imUserList) {
                    uidList.add(Long.valueOf(user.getUid()));
                }
                realm.close();
            }
        }

        return uidList;
    }

    /**
     * Checks only for the owner-scoped friend row, and a stored user row alone does not count.
     */
    public boolean isFriend(String uid) {
        boolean isFriend = false;

        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            String friendId = IMFriend.generateId(ownerId, uid);

            Realm realm = openRealm();
            IMFriend imFriend = realm.where(IMFriend.class)
                    .equalTo("id", friendId)
                    .findFirst();
            isFriend = imFriend != null;

            realm.close();
        }

        return isFriend;
    }

    /**
     * Deletes every friend row of the current owner in one transaction. User rows are left in
     * place.
     */
    public void clearFriends() {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String loginOwnerId = ownerId;

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                    RealmResults<IMFriend> friends = realm.where(IMFriend.class)
                            .equalTo("ownerId", loginOwnerId)
                            .findAll();
                    friends.deleteAllFromRealm();
            }
        });
        realm.close();
    }
}
