/*
 * The request carries a discussion id and a new name string, and the response returns a list of
 * ZZMessage under messages, the same shape as the member add and remove responses.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class ModifyDiscussionName {
    public static class Req {
        public Req(String discussionId, String name) {
            this.discussionId = discussionId;
            this.name = name;
        }

        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("name")
        public String name;
    }

    public static class Resp {
        @SerializedName("messages")
        public List<ZZMessage> messages;
    }
}
