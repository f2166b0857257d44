package com.ralrelio.zhizhi.im.model.api.group;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class ModifyGroupName {

    public static class Req {

        @c_2(a = "group_id")
        public String groupId;

        @c_2(a = "name")
        public String name;

        public Req(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

    /**
     * The reply is a ZZMessage list, the same shape as the member add and remove replies.
     */
    public static class Resp {

        @c_2(a = "messages")
        public List<ZZMessage> messages;
    }

}
