/*
 * The request takes a discussion id and member user ids as strings and converts them to longs; the
 * response returns a list of ZZMessage under messages.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class AddDiscussionMember {
    public static class Req {
        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("member_uids")
        public List<Long> memberUids;

        /**
         * Parsing is eager: ["7", "42"] becomes member_uids [7, 42], sent as JSON numbers, while a
         * null or non-numeric id throws NumberFormatException.
         */
        public Req(String discussionId, List<String> memberUids) {
            this.discussionId = discussionId;
            this.memberUids = new ArrayList<>();
            for (String str : memberUids) {
                this.memberUids.add(Long.parseLong(str));
            }
        }
    }

    public static class Resp {
        @SerializedName("messages")
        public List<ZZMessage> messages;
    }
}
