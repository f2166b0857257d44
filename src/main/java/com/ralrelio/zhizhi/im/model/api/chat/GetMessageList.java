package com.ralrelio.zhizhi.im.model.api.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class GetMessageList {

    /**
     * Takes only the chat sync key, with no conversation id, unlike the history request.
     */
    public static class Req {
        public Req(String syncKey) {
            this.chatSyncKey = syncKey;
        }

        @c_2(a = "chat_sync_key")
        public String chatSyncKey;
    }

    public static class Resp {
        @c_2(a = "message_list")
        public MessageList messageList;

        public class MessageList {
            @c_2(a = "pages")
            public Pages pages;

            @c_2(a = "result")
            public List<ZZMessage> result;

            /**
             * Pages has no toString of its own, so it prints as its class name and hash.
             */
            @Override
            public String toString() {
                return "MessageList{result=" + result + ", pages=" + pages + '}';
            }

            public class Pages {
                @c_2(a = "is_finish")
                public boolean isFinish;

                @c_2(a = "sync_key")
                public String syncKey;
            }
        }
    }
}
