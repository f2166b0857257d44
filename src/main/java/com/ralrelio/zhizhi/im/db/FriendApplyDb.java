package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.db.model.IMFriendApply;
import com.ralrelio.zhizhi.im.db.model.IMUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.friend.FriendApply;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend-apply records addressed to the owner. The owner id doubles as the to_uid and must parse
 * as a long wherever it is used in a query.
 */
public class FriendApplyDb extends RealmDatabase {

    /**
     * Shared instance with a mutable owner, like FriendDb.forUser. Calls from FriendDb re-target
     * it.
     */
    public static FriendApplyDb forUser(String ownerId) {
        FriendApplyDbHolder.INSTANCE.ownerId = ownerId;

        return FriendApplyDbHolder.INSTANCE;
    }

    private static class FriendApplyDbHolder {
        static final FriendApplyDb INSTANCE = new FriendApplyDb();
    }


    /**
     * Sets the homepage hide flag on the apply from fromUserId. Does nothing when no such apply
     * exists.
     */
    public void hideApply(final long fromUserId) {
        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            final String loginUid = ownerId;

            Realm realm = openRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                            .equalTo("from_uid", fromUserId)
                            .and()
                            .equalTo("to_uid", Long.valueOf(loginUid))
                            .findFirst();
                    if (imFriendApply != null) {
                        imFriendApply.setHideInHomepage(true);
                    }
                }
            });
            realm.close();
        }
    }

    /**
     * Builds a fresh record from the server apply. Read is always reset to false. createTime comes
     * from the apply id's ObjectId timestamp, so the createTime sorts follow id creation time.
     */
    private static void copyApplyToRealm(Realm realm, FriendApply apply, IMFriendApply imFriendApply) {
        IMFriendApply copyToRealm = new IMFriendApply();
        copyToRealm.setId(apply.getId());
        copyToRealm.setToUid(apply.getToUid());
        copyToRealm.setFromUid(apply.getFromUid());
        copyToRealm.setMessage(apply.getMessage());
        copyToRealm.setStatus(apply.getStatus());
        copyToRealm.setSource(apply.getSource());
        copyToRealm.setExpire(apply.getExpire());
        copyToRealm.setRead(false);
        copyToRealm.setCreateTime(new ObjectId(apply.getId()).getTimestamp());

        // carry over the hide flag only from a still valid previous record
        if (imFriendApply != null && imFriendApply.isValid()) {
            copyToRealm.setHideInHomepage(imFriendApply.isHideInHomepage());
        }

        // Without extra data the field keeps the new record's default.
        if (apply.getExtra() != null) {
            copyToRealm.setExtra(apply.getExtra().getExtraContent());
        }

        realm.copyToRealmOrUpdate(copyToRealm);
    }

    /**
     * Loads the owner's applies newest first. Every loaded apply is marked read as a side effect,
     * even when callback is null. The callback runs inside the transaction.
     */
    public void loadApplies(final MessageCallbacks.FriendApplyListCallback callback) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String loginOwnerId = ownerId;

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<IMFriendApply> imFriendApplies = realm.where(IMFriendApply.class)
                        .equalTo("to_uid", Long.valueOf(loginOwnerId))
                        .sort("createTime", Sort.DESCENDING)
                        .findAll();
                List<FriendApply> applies = new ArrayList<>();
                for (IMFriendApply imFriendApply : imFriendApplies) {
                    imFriendApply.setRead(true);
                    realm.copyToRealmOrUpdate(imFriendApply);
                    FriendApply apply = new FriendApply(imFriendApply);

                    IMUser imUser = realm.where(IMUser.class)
                            .equalTo("id", String.valueOf(imFriendApply.getFromUid()))
                            .findFirst();
                    // The sender's user row may be absent here; the apply is kept either way.
                    apply.setUserInfo(new UserInfo(imUser));
                    applies.add(apply);
                }
                if (callback != null) {
                    callback.onSuccess(applies);
                }
            }
        });
        realm.close();
    }

    /**
     * Upserts applies keyed by the from/to pair, then stores the applicants' user info. An empty
     * list returns before anything else.
     */
    public void saveApplies(final List<FriendApply> applies) {
        if (applies.size() == 0) {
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
                for (FriendApply apply : applies) {
                    IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                            .equalTo("from_uid", Long.valueOf(apply.getFromUid()))
                            .and()
                            .equalTo("to_uid", Long.valueOf(apply.getToUid()))
                            .findFirst();
                    if (imFriendApply == null) {
                        copyApplyToRealm(realm, apply, null);
                    } else {
                        // An existing record is removed and written again from the server data,
                        // which resets the read flag.
                        imFriendApply.deleteFromRealm();
                        copyApplyToRealm(realm, apply, imFriendApply);
                    }
                }
            }
        });
        realm.close();

        // Runs after this realm is closed. It re-targets the shared FriendDb to this owner.
        List<ZZFriend> friends = new ArrayList<>();
        for (FriendApply apply : applies) {
            ZZFriend zzFriend = new ZZFriend(apply.getUserInfo());
            friends.add(zzFriend);
        }
        FriendDb.forUser(loginOwnerId).saveFriends(friends);
    }

    /**
     * Sets status and extra on the apply from fromUid. Returns false when the owner is empty or no
     * apply exists.
     */
    public boolean updateApplyStatus(final long fromUid, final String extra, final String status) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return false;
        }
        final String loginOwnerId = ownerId;

        final boolean[] success = new boolean[1];

        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                        .equalTo("from_uid", fromUid)
                        .and()
                        .equalTo("to_uid", Long.valueOf(loginOwnerId))
                        .findFirst();
                if (imFriendApply != null) {
                    imFriendApply.setStatus(status);
                    imFriendApply.setExtra(extra);
                    realm.copyToRealmOrUpdate(imFriendApply);
                    success[0] = true;
                }
            }
        });
        realm.close();
        return success[0];
    }

    /**
     * Uses the caller's realm and leaves it open. It must be called inside the caller's open write
     * transaction, as applyFriendChanges does.
     */
    public boolean deleteApply(Realm realm, long fromUid) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return false;
        }
        final String loginOwnerId = ownerId;

        IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                .equalTo("from_uid", fromUid)
                .and()
                .equalTo("to_uid", Long.valueOf(loginOwnerId))
                .findFirst();
        if (imFriendApply != null) {
            imFriendApply.deleteFromRealm();
            return true;
        }
        return false;
    }

    /**
     * Same contract as deleteApply: caller's realm, inside the caller's transaction. Returns false
     * when no apply matches.
     */
    public boolean setApplyStatus(Realm realm, long fromUid, String status) {
        boolean success = false;

        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            final String loginOwnerId = ownerId;

            IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                    .equalTo("from_uid", fromUid)
                    .and()
                    .equalTo("to_uid", Long.valueOf(loginOwnerId))
                    .findFirst();
            if (imFriendApply != null) {
                imFriendApply.setStatus(status);
                realm.copyToRealmOrUpdate(imFriendApply);
                success = true;
            }
        }

        return success;
    }

    /**
     * Recommendations from contacts that are not hidden, newest first.
     */
    public void loadRecommendApplies(final MessageCallbacks.FriendApplyListCallback callback) {
        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            final String loginUid = ownerId;
            Realm realm = openRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<IMFriendApply> imFriendApplies = realm.where(IMFriendApply.class)
                            .equalTo("to_uid", Long.valueOf(loginUid))
                            .equalTo("source", "contact")
                            .equalTo("status", "recommend")
                            .equalTo("isHideInHomepage", Boolean.valueOf(false))
                            .sort("createTime", Sort.DESCENDING)
                            .findAll();
                    List<FriendApply> applies = new ArrayList<>();
                    for (IMFriendApply imFriendApply : imFriendApplies) {
                        realm.copyToRealmOrUpdate(imFriendApply);
                        FriendApply apply = new FriendApply(imFriendApply);

                        IMUser imUser = realm.where(IMUser.class)
                                .equalTo("id", String.valueOf(imFriendApply.getFromUid()))
                                .findFirst();
                        // Applies whose sender has no stored user are dropped.
                        if (imUser != null) {
                            apply.setUserInfo(new UserInfo(imUser));
                            applies.add(apply);
                        }
                    }
                    // The callback must not be null; unlike loadApplies it is called without a
                    // check.
                    callback.onSuccess(applies);
                }
            });
            realm.close();
        }
    }

    /**
     * Marks the listed senders' applies read. Uids without an apply are skipped.
     */
    public void markAppliesRead(final List<Long> fromUids) {
        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            final String loginUid = ownerId;

            Realm realm = openRealm();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (long fromUid : fromUids) {
                        IMFriendApply imFriendApply = realm.where(IMFriendApply.class)
                                .equalTo("from_uid", fromUid)
                                .and()
                                .equalTo("to_uid", Long.valueOf(loginUid))
                                .findFirst();
                        if (imFriendApply != null) {
                            imFriendApply.setRead(true);
                        }
                    }
                }
            });

            realm.close();
        }
    }


    /**
     * Filters on the owner as recipient, the unread flag, and status "apply" or "recommend". The
     * count is cast to int.
     */
    public int getUnreadCount() {
        int count = 0;

        String ownerId = getOwnerId();
        if (!TextUtils.isEmpty(ownerId)) {
            final String loginUid = ownerId;

            Realm realm = openRealm();
            count = (int) realm.where(IMFriendApply.class)
                    .equalTo("to_uid", Long.valueOf(loginUid))
                    .and()
                    .beginGroup()
                    .equalTo("isRead", Boolean.valueOf(false))
                    .and().beginGroup()
                    .equalTo("status", "apply").or()
                    .equalTo("status", "recommend").endGroup().endGroup()
                    .count();

            realm.close();
        }

        return count;
    }

    /**
     * Like getUnreadCount, but without the unread filter.
     */
    public int getPendingCount() {
        int count = 0;

        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            count = 0;
        } else {
            final String loginUid = ownerId;

            Realm realm = openRealm();

            count = (int) realm.where(IMFriendApply.class)
                    .equalTo("to_uid", Long.valueOf(loginUid))
                    .beginGroup().equalTo("status", "apply").or()
                    .equalTo("status", "recommend").endGroup()
                    .count();

            realm.close();
        }

        return count;
    }
}
