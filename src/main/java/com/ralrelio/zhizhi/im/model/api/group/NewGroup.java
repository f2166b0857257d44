package com.ralrelio.zhizhi.im.model.api.group;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class NewGroup {

    public static class Req {

        @c_2(a = "name")
        public String name;

        @c_2(a = "avatar_url")
        public String avatarUrl;

        @c_2(a = "member_uids")
        public List<Long> memberUids;

        /**
         * The arguments come as name, avatar, uids, while the member requests put avatarUrl last.
         * Here avatarUrl is kept even when empty.
         */
        public Req(String name, String avatarUrl, List<String> uidList) {
            this.name = name;
            this.avatarUrl = avatarUrl;
            memberUids = new ArrayList<>();
            // Each uid must be a numeric string, otherwise Long.parseLong throws
            // NumberFormatException.
            for (String uid : uidList) {
                memberUids.add(Long.parseLong(uid));
            }
        }
    }

    public static class Resp {

        @c_2(a = "conv_group")
        public ZZDiscussion convDiscussion;

        @c_2(a = "init_messages")
        public List<ZZMessage> initMessages;
    }

}
