/*
 * Request body naming one discussion by id under discussion_id, paired with a response type that
 * declares no fields.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;

public class QuitDiscussion {
    public static class Req {

        public Req(String discussionId) {
            this.discussionId = discussionId;
        }
        @SerializedName("discussion_id")
        public String discussionId;
    }

    public static class Resp {

    }
}
