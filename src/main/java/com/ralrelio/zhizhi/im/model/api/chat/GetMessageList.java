/*
 * Request and response bodies for fetching chat messages from a single chat sync key, with no
 * conversation id. The response returns a list of ZZMessage results and the paging state.
 */
package com.ralrelio.zhizhi.im.model.api.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.List;

public class GetMessageList {

    public static class Req {
        public Req(String syncKey) {
            this.chatSyncKey = syncKey;
        }

        @SerializedName("chat_sync_key")
        public String chatSyncKey;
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
             * Pages has no toString of its own, so the pages part prints only Object's default
             * class name and hash, not isFinish or syncKey.
             */
            @Override
            public String toString() {
                return "MessageList{result=" + result + ", pages=" + pages + '}';
            }

            public class Pages {
                @SerializedName("is_finish")
                public boolean isFinish;

                @SerializedName("sync_key")
                public String syncKey;
            }
        }
    }
}
