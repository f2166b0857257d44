/*
 * Request and response bodies for sending one message: the request wraps a ZZMessage under the
 * JSON key message, and the response returns id, side and same_side strings.
 */
package com.ralrelio.zhizhi.im.model.api.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

public class AddMessage {
    public static class Req {

        public Req(ZZMessage message) {
            this.ZZMessage = message;
        }

        @SerializedName("message")
        public ZZMessage ZZMessage;
    }

    public static class Resp {
        @SerializedName("id")
        public String id;

        @SerializedName("side")
        public String side;

        @SerializedName("same_side")
        public String sameSide;
    }
}
