/*
 * Request and reply bodies mapped by Gson for fetching several groups by id. The reply reads the
 * conv_groups array into ZZDiscussion objects stored in convDiscussions.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;

import java.util.List;

public class BatchGetGroupInfo {

    public static class Req {

        @SerializedName("group_ids")
        public List<String> groupIds;

        public Req(List<String> groupIds) {
            this.groupIds = groupIds;
        }
    }

    public static class Resp {

        @SerializedName("conv_groups")
        public List<ZZDiscussion> convDiscussions;
    }

}
