package com.ralrelio.zhizhi.im.model.api.friend;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.im.model.ZZFriend;

import java.util.List;

public class GetFriendList {

    public static class Req {

        @c_2(a = "search_id")
        public String searchId;
        /**
         * The one-argument constructor leaves limit at 0. Unlike GetFriendApplyList, there is no
         * default of 50.
         */
        @c_2(a = "limit")
        public int limit;

        public Req(String searchId) {
            this.searchId = searchId;
        }
        public Req(String searchId,int limit) {
            this.searchId = searchId;
            this.limit = limit;
        }
    }

    public static class Resp {

        @c_2(a = "sync_key")
        public String syncKey;

        @c_2(a = "friend_list")
        public FriendList friendList;

        public class FriendList {

            @c_2(a = "result")
            public List<ZZFriend> result;

            @c_2(a = "pages")
            public Pages pages;

            public class Pages {

                /**
                 * These pages page by search_id, not sync_key. The top-level syncKey is a separate
                 * field.
                 */
                @c_2(a = "search_id")
                public String searchId;

                @c_2(a = "is_finish")
                public boolean isFinish;
            }

        }
    }

}
