/*
 * Orders friends by display name. compare casts both arguments to ZZFriend, so any other type
 * throws ClassCastException, and the name comparison itself is left to StringUtils.
 */
package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.im.model.ZZFriend;

import java.util.Comparator;

public class FriendComparator implements Comparator {

    public int compareFriends(ZZFriend lhs, ZZFriend rhs) {
        String lhsName = StringUtils.getFriendDisplayName(lhs);
        String rhsName = StringUtils.getFriendDisplayName(rhs);
        return StringUtils.compareNames(lhsName, rhsName);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ZZFriend lhsFriend = (ZZFriend) lhs;
        ZZFriend rhsFriend = (ZZFriend) rhs;
        return compareFriends(lhsFriend, rhsFriend);
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
