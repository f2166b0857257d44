/*
 * Request and reply bodies mapped by Gson for a robot-group access call. The request carries only
 * the group id, and the reply has no fields.
 */
package com.ralrelio.zhizhi.im.model.api.user;

import com.google.gson.annotations.SerializedName;

public class AccessRobotGroup {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        public Req(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class Resp {

    }
}
