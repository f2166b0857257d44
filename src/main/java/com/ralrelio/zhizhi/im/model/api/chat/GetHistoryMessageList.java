/*
 * Request and response shapes for reading one conversation's history. The request names the
 * conversation by id and numeric type plus a sync key, and the response nests a list of ZZMessage
 * results together with paging state.
 */
package com.ralrelio.zhizhi.im.model.api.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class GetHistoryMessageList {
    public static class Req {
        /**
         * The fields are private and set only here, so a request cannot change after it is built;
         * Gson still serializes them by reflection.
         */
        public Req(String conversationId, int conversationType, String syncKey) {
            this.convId = conversationId;
            this.convType = conversationType;
            this.syncKey = syncKey;
        }

        @SerializedName("conv_id")
        private String convId;

        @SerializedName("conv_type")
        private int convType;

        @SerializedName("sync_key")
        private String syncKey;
    }

    public static class Resp {
        @SerializedName("message_list")
        public MessageList messageList;

        public class MessageList {
            @SerializedName("pages")
            public Pages pages;

            @SerializedName("result")
            public List<ZZMessage> result;

            /**
             * Paging state returned with each batch: an is_finish flag and a sync_key string,
             * under the same JSON name the request sends.
             */
            public class Pages {
                @SerializedName("is_finish")
                public boolean isFinish;

                @SerializedName("sync_key")
                public String syncKey;
            }
        }
    }
}
