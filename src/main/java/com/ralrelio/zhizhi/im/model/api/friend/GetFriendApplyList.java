package com.ralrelio.zhizhi.im.model.api.friend;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.model.friend.FriendApply;

import java.util.List;

public class GetFriendApplyList {

    public static class Req {

        @c_2(a = "sync_key")
        public String syncKey;

        /**
         * The page size defaults to 50. No constructor takes a limit, so set this field to ask for
         * another size.
         */
        @c_2(a = "limit")
        public int limit = 50;

        public Req(String syncKey) {
            this.syncKey = syncKey;
        }
    }

    public static class Resp {

        @c_2(a = "friend_apply_list")
        public FriendApplyList friendApplyList;

        public class FriendApplyList {

            @c_2(a = "result")
            public List<FriendApply> result;

            @c_2(a = "pages")
            public Pages pages;

            public class Pages {
                @c_2(a = "is_finish")
                public boolean isFinish;

                /**
                 * The sync key for the next page. isFinish marks the last page.
                 */
                @c_2(a = "sync_key")
                public String syncKey;
            }
        }
    }

}
