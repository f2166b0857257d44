/*
 * The request carries a discussion id and a nickname under discussion_id and nickname; the
 * response type declares no fields, so Gson skips any returned body.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;

public class ModifyUserDiscussionNickName {
    public static class Req {
        public Req(String discussionId, String nickname) {
            this.discussionId = discussionId;
            this.nickname = nickname;
        }

        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("nickname")
        public String nickname;
    }

    public static class Resp {

    }
}
