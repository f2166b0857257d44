package com.ralrelio.zhizhi.im.model.api.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class GetHistoryMessageList {
    /**
     * Names one conversation by id and numeric type, plus a sync key.
     */
    public static class Req {
        public Req(String conversationId, int conversationType, String syncKey) {
            this.convId = conversationId;
            this.convType = conversationType;
            this.syncKey = syncKey;
        }

        @c_2(a = "conv_id")
        private String convId;

        @c_2(a = "conv_type")
        private int convType;

        @c_2(a = "sync_key")
        private String syncKey;
    }

    public static class Resp {
        @c_2(a = "message_list")
        public MessageList messageList;

        /**
         * MessageList and Pages are inner, not static, classes. Each instance holds a reference to
         * an enclosing instance.
         */
        public class MessageList {
            @c_2(a = "pages")
            public Pages pages;

            @c_2(a = "result")
            public List<ZZMessage> result;

            /**
             * isFinish is a primitive, so it reads false when unset.
             */
            public class Pages {
                @c_2(a = "is_finish")
                public boolean isFinish;

                @c_2(a = "sync_key")
                public String syncKey;
            }
        }
    }
}
