/*
 * Request body carrying a single message id under message_id, paired with a response type that
 * declares no fields.
 */
package com.ralrelio.zhizhi.im.model.api.chat;

import com.google.gson.annotations.SerializedName;

public class WithdrawMessage {
    public static class Req {
        @SerializedName("message_id")
        public String messageId;

        public Req(String messageId) {
            this.messageId = messageId;
        }
    }

    public static class Resp {

    }
}
