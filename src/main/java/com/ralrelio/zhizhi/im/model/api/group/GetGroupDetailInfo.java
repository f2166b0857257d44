package com.ralrelio.zhizhi.im.model.api.group;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;

/**
 * Response only: wraps group_info as a ZZDiscussion, with no request class.
 */
public class GetGroupDetailInfo {

    public ZZDiscussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(ZZDiscussion discussion) {
        this.discussion = discussion;
    }

    @c_2(a = "group_info")
    private ZZDiscussion discussion;
}
