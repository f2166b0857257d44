/*
 * The request passes discussion id strings under discussion_ids, and the response returns a list
 * of ZZDiscussion under conv_discussions.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;

import java.util.List;

public class BatchGetDiscussionInfo {
    public static class Req {

        public Req(List<String> discussionIds) {
            // The caller's list is stored as given, so later changes to it appear in the
            // serialized request.
            this.discussionIds = discussionIds;
        }

        @SerializedName("discussion_ids")
        public List<String> discussionIds;
    }

    public static class Resp {
        @SerializedName("conv_discussions")
        public List<ZZDiscussion> convDiscussions;
    }
}
