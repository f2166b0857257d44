/*
 * Request and reply bodies mapped by Gson for turning a group's do-not-disturb setting on or off.
 * The request carries the group id and the boolean flag, and the reply has no fields.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;

public class SetGroupNotDisturb {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("is_not_disturb")
        public boolean isNotDisturb;

        public Req(String groupId, boolean isNotDisturb) {
            this.groupId = groupId;
            this.isNotDisturb = isNotDisturb;
        }
    }

    public static class Resp {


    }
}
