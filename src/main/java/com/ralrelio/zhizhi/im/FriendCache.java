/*
 * Answers friend lookups for an owner from a 200-entry LRU cache keyed by user id. On a miss it
 * falls back to that owner's FriendDb and caches what the database returns. getFriends batches
 * every miss into one database query, putFriend and putFriends fill the cache from outside, and
 * clear empties it. Keys are user ids alone, without the owner id.
 */
package com.ralrelio.zhizhi.im;

import android.text.TextUtils;
import android.util.LruCache;

import com.ralrelio.zhizhi.im.db.FriendDb;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendCache {
    private LruCache<String, ZZFriend> cache = new LruCache<>(200);

    private static class InstanceHolder {
        static FriendCache INSTANCE = new FriendCache();
    }

    public static FriendCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FriendCache() {

    }

    /**
     * A null uid returns null without touching the database. A database miss is not cached, so the
     * same unknown uid queries the database again on the next call.
     */
    public ZZFriend getFriend(String ownerId, String uid) {
        if (uid == null) {
            return null;
        }
        ZZFriend friend = cache.get(uid);
        if (friend == null) {
            FriendDb friendDb = FriendDb.forUser(ownerId);
            friend = friendDb.getFriend(uid);
            if (friend != null) {
                cache.put(uid, friend);
            }
        }
        return friend;
    }

    /**
     * The owner's own id is built fresh from the current user info and never cached. Cached
     * entries without user info count as misses and are refetched. Ids the database does not
     * return are simply absent from the result map.
     */
    Map<String, ZZFriend> getFriends(String ownerId, Set<String> fromIds) {
        Map<String, ZZFriend> ret = new HashMap<>();
        Set<String> noCacheIds = new HashSet<>();
        for (String userId : fromIds) {
            if (TextUtils.equals(userId, ownerId)) {
                ret.put(userId, new ZZFriend(UserInfoManager.getInstance().getUserInfo()));
                continue;
            }
            ZZFriend friend = cache.get(userId);
            if (friend == null || friend.getUserInfo() == null) {
                noCacheIds.add(userId);
            } else {
                ret.put(userId, friend);
            }
        }

        if (noCacheIds.size() > 0) {
            FriendDb friendDb = FriendDb.forUser(ownerId);
            Map<String, ZZFriend> friends = friendDb.getFriendsByIds(noCacheIds);
            for (String oid : friends.keySet()) {
                cache.put(oid, friends.get(oid));
            }
            ret.putAll(friends);
        }
        return ret;
    }

    void putFriend(ZZFriend friend) {
        if (friend != null) {
            cache.put(friend.getUid(), friend);
        }
    }

    void putFriends(List<ZZFriend> friends) {
        if (friends == null) {
            return;
        }
        for (ZZFriend friend : friends) {
            putFriend(friend);
        }
    }

    void clear() {
        cache.evictAll();
    }
}
