package com.ralrelio.zhizhi.im.model.api.chat;

import com.b.a.a.c_2;

/**
 * Withdraws one message by its id. Resp has no fields.
 */
public class WithdrawMessage {
    public static class Req {
        @c_2(a = "message_id")
        public String messageId;

        public Req(String messageId) {
            this.messageId = messageId;
        }
    }

    public static class Resp {

    }
}
