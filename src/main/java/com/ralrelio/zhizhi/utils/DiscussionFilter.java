package com.ralrelio.zhizhi.utils;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;

/**
 * Group search by member: a group matches when a member's display name, nickname or the pinyin
 * of either contains the keyword, ignoring case.
 */
public class DiscussionFilter {

    /**
     * The names of the matching members, joined by "、", are stored as the group's contained
     * content; members without friend data are skipped.
     */
    public static boolean filterMembersByKeyword(ZZDiscussion discussion, String keyword) {
        if (TextUtils.isEmpty(keyword) || discussion.getMembers() == null) {
            return false;
        }
        String key = keyword.toLowerCase();
        StringBuilder matched = new StringBuilder();
        for (ZZDiscussionUser member : discussion.getMembers()) {
            ZZFriend friend = member.getFriend();
            if (friend == null || friend.getUserInfo() == null) {
                continue;
            }
            String displayName = StringUtils.getFriendDisplayName(friend);
            String nickname = friend.getUserInfo().getNickName();
            if (contains(displayName, key) || contains(nickname, key)
                    || contains(StringUtils.toPinyin(displayName), key)
                    || contains(StringUtils.toPinyin(nickname), key)) {
                if (matched.length() > 0) {
                    matched.append("、");
                }
                matched.append(displayName);
            }
        }
        discussion.setContainContent(matched.toString());
        return matched.length() > 0;
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase().contains(lowerKey);
    }
}
