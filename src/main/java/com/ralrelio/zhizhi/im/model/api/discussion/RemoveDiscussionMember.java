/*
 * Mirrors the add-member request: a discussion id plus string user ids parsed to longs, with a
 * response listing ZZMessage under messages.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class RemoveDiscussionMember {
    public static class Req {
        /**
         * Conversion runs in the constructor, so a null or non-numeric entry throws
         * NumberFormatException before the request exists, and a null list throws
         * NullPointerException.
         */
        public Req(String discussionId, List<String> memberUids) {
            this.discussionId = discussionId;
            this.memberUids = new ArrayList<>();
            for (String member : memberUids) {
                this.memberUids.add(Long.parseLong(member));
            }
        }

        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("member_uids")
        public List<Long> memberUids;
    }

    public static class Resp {
        @SerializedName("messages")
        public List<ZZMessage> messages;
    }
}
