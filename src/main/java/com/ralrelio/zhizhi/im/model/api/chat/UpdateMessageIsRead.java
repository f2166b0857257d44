package com.ralrelio.zhizhi.im.model.api.chat;

import com.b.a.a.c_2;

import java.util.List;

public class UpdateMessageIsRead {
    public static class Req {
        @c_2(a = "message_ids")
        public List<String> messageIds;

        /**
         * Stores the caller's list itself, so later changes to it show in the request.
         */
        public Req(List<String> messageIds) {
            this.messageIds = messageIds;
        }
    }

    public static class Resp {

    }
}
