/*
 * Request body sending a list of message ids under message_ids, paired with a response type that
 * declares no fields.
 */
package com.ralrelio.zhizhi.im.model.api.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateMessageIsRead {
    public static class Req {
        @SerializedName("message_ids")
        public List<String> messageIds;

        public Req(List<String> messageIds) {
            this.messageIds = messageIds;
        }
    }

    public static class Resp {

    }
}
