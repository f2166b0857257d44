/*
 * Request and reply bodies mapped by Gson for renaming a group. The request pairs the group id
 * with the new name, and the reply returns a ZZMessage list under messages.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class ModifyGroupName {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("name")
        public String name;

        public Req(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

    public static class Resp {

        @SerializedName("messages")
        public List<ZZMessage> messages;
    }

}
