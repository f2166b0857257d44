package com.ralrelio.zhizhi.im.model.api.discussion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class ModifyDiscussionName {
    public static class Req {
        /**
         * The id and new name are stored as given, with no check for null or empty values.
         */
        public Req(String discussionId, String name) {
            this.discussionId = discussionId;
            this.name = name;
        }

        @c_2(a = "discussion_id")
        public String discussionId;

        @c_2(a = "name")
        public String name;
    }

    public static class Resp {
        @c_2(a = "messages")
        public List<ZZMessage> messages;
    }
}
