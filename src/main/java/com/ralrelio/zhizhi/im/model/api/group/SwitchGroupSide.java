package com.ralrelio.zhizhi.im.model.api.group;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class SwitchGroupSide {

    public static class Req {

        @c_2(a = "group_id")
        public String groupId;

        @c_2(a = "side")
        public int side;

        /**
         * Takes side before groupId, the reverse of the field order.
         */
        public Req(int side, String groupId) {
            this.side = side;
            this.groupId = groupId;
        }
    }

    public static class Resp {

        @c_2(a = "messages")
        public List<ZZMessage> messages;
    }

}
