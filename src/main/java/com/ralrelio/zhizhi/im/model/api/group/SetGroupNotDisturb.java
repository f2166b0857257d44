package com.ralrelio.zhizhi.im.model.api.group;

import com.b.a.a.c_2;

public class SetGroupNotDisturb {

    public static class Req {

        @c_2(a = "group_id")
        public String groupId;

        /**
         * One flag sets the state both ways. Pass false to turn it off.
         */
        @c_2(a = "is_not_disturb")
        public boolean isNotDisturb;

        public Req(String groupId, boolean isNotDisturb) {
            this.groupId = groupId;
            this.isNotDisturb = isNotDisturb;
        }
    }

    public static class Resp {


    }
}
