/*
 * The request sends a discussion's not-disturb flag as a JSON boolean under is_not_disturb
 * alongside discussion_id; the response type declares no fields.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;

public class SetDiscussionNotDisturb {
    public static class Req {
        public Req(String discussionId, boolean isNotDisturb) {
            this.discussionId = discussionId;
            this.isNotDisturb = isNotDisturb;
        }

        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("is_not_disturb")
        public boolean isNotDisturb;
    }

    public static class Resp {

    }
}
