package com.ralrelio.zhizhi.im.model.api.user;

import com.b.a.a.c_2;

/**
 * Only the group id is sent, and the response has no fields.
 */
public class AccessRobotGroup {

    public static class Req {

        @c_2(a = "group_id")
        public String groupId;

        public Req(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class Resp {

    }
}
