package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;

import java.util.Comparator;

public class DiscussionUserComparator implements Comparator {
    public int compareUsers(ZZDiscussionUser zZDiscussionUser, ZZDiscussionUser zZDiscussionUser2) {
        return StringUtils.compareNames(StringUtils.getFriendDisplayName(zZDiscussionUser.getFriend()), StringUtils.getFriendDisplayName(zZDiscussionUser2.getFriend()));
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareUsers((ZZDiscussionUser) obj, (ZZDiscussionUser) obj2);
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
