/*
 * The request creates a discussion from a name and string member ids converted to longs. The
 * response returns the new ZZDiscussion under conv_discussion and its initial ZZMessage list under
 * init_messages.
 */
package com.ralrelio.zhizhi.im.model.api.discussion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class NewDiscussion {
    public static class Req {
        @SerializedName("name")
        public String name;

        @SerializedName("member_uids")
        public List<Long> memberUids;

        /**
         * Ids are parsed in list order, so an id such as "12a" throws NumberFormatException and no
         * Req is built; an empty list gives an empty member_uids array.
         */
        public Req(String name, List<String> memberUids) {
            this.name = name;
            this.memberUids = new ArrayList<>();
            for(String member : memberUids) {
                this.memberUids.add(Long.parseLong(member));
            }
        }
    }

    public static class Resp {
        @SerializedName("conv_discussion")
        public ZZDiscussion convDiscussion;

        @SerializedName("init_messages")
        public List<ZZMessage> initMessages;
    }
}
