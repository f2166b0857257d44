/*
 * Orders discussion members alphabetically-by-rule of StringUtils.compareNames, applied to the
 * display name of each member's friend record; compare casts both arguments, so any element that
 * is not a ZZDiscussionUser throws ClassCastException.
 */
package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;

import java.util.Comparator;

public class DiscussionUserComparator implements Comparator {
    public int compareUsers(ZZDiscussionUser first, ZZDiscussionUser second) {
        return StringUtils.compareNames(StringUtils.getFriendDisplayName(first.getFriend()), StringUtils.getFriendDisplayName(second.getFriend()));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareUsers((ZZDiscussionUser) first, (ZZDiscussionUser) second);
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
