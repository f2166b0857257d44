package com.ralrelio.zhizhi.im.model.api.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

public class AddMessage {
    /**
     * Wraps a single message, which is stored as given.
     */
    public static class Req {

        public Req(ZZMessage message) {
            this.ZZMessage = message;
        }

        @c_2(a = "message")
        public ZZMessage ZZMessage;
    }

    /**
     * The id, side and sameSide values all arrive as strings.
     */
    public static class Resp {
        @c_2(a = "id")
        public String id;

        @c_2(a = "side")
        public String side;

        @c_2(a = "same_side")
        public String sameSide;
    }
}
