/*
 * Request and reply bodies mapped by Gson for setting a group's integer side value. The reply
 * returns a ZZMessage list under messages.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class SwitchGroupSide {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("side")
        public int side;

        /**
         * Takes side before the group id, the reverse of the field order, so callers must pass the
         * arguments in that order.
         */
        public Req(int side, String groupId) {
            this.side = side;
            this.groupId = groupId;
        }
    }

    public static class Resp {

        @SerializedName("messages")
        public List<ZZMessage> messages;
    }

}
