package com.ralrelio.zhizhi.im.model.api.discussion;

import com.b.a.a.c_2;

public class QuitDiscussion {
    public static class Req {

        /**
         * Leaves one discussion by id. Resp has no fields.
         */
        public Req(String discussionId) {
            this.discussionId = discussionId;
        }
        @c_2(a = "discussion_id")
        public String discussionId;
    }

    public static class Resp {

    }
}
