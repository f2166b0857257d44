package com.ralrelio.zhizhi.im.model.api.discussion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;

import java.util.List;

public class BatchGetDiscussionInfo {
    public static class Req {

        /**
         * Ids stay strings, unlike member uids. The caller's list is stored, not copied.
         */
        public Req(List<String> discussionIds) {
            this.discussionIds = discussionIds;
        }

        @c_2(a = "discussion_ids")
        public List<String> discussionIds;
    }

    public static class Resp {
        @c_2(a = "conv_discussions")
        public List<ZZDiscussion> convDiscussions;
    }
}
