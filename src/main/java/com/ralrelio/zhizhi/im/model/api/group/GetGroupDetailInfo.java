/*
 * Reply body mapped by Gson for one group's details: the group_info object is read into a private
 * ZZDiscussion behind a getter and a setter.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;

public class GetGroupDetailInfo {

    public ZZDiscussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(ZZDiscussion discussion) {
        this.discussion = discussion;
    }

    @SerializedName("group_info")
    private ZZDiscussion discussion;
}
