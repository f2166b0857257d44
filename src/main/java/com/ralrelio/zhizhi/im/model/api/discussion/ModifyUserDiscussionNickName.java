package com.ralrelio.zhizhi.im.model.api.discussion;

import com.b.a.a.c_2;

public class ModifyUserDiscussionNickName {
    public static class Req {
        /**
         * The nickname is stored as given. Resp carries no fields.
         */
        public Req(String discussionId, String nickname) {
            this.discussionId = discussionId;
            this.nickname = nickname;
        }

        @c_2(a = "discussion_id")
        public String discussionId;

        @c_2(a = "nickname")
        public String nickname;
    }

    public static class Resp {

    }
}
