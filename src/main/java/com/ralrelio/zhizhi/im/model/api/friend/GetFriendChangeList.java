package com.ralrelio.zhizhi.im.model.api.friend;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.model.base.UserInfo;

import java.util.List;

public class GetFriendChangeList {

    /**
     * Values for FriendChange.type. They are compared as plain strings, so a type the client
     * doesn't know matches none of them.
     */
    public static final String TYPE_ADD = "add";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_ADD_STAR = "add_star";
    public static final String TYPE_DELETE_STAR = "delete_star";
    public static final String TYPE_RELATION = "relation";
    public static final String TYPE_SOCIAL = "social";

    public static class Req {

        @c_2(a = "friend_sync_key")
        public String friendSyncKey;

        public Req(String friendSyncKey) {
            this.friendSyncKey = friendSyncKey;
        }
    }

    public static class Resp {

        @c_2(a = "is_expire")
        public boolean isExpire;

        @c_2(a = "friend_change_list")
        public FriendChangeList friendChangeList;

        public class FriendChangeList {

            @c_2(a = "result")
            public List<FriendChange> result;

            @c_2(a = "pages")
            public Pages pages;

            public class Pages {
                @c_2(a = "is_finish")
                public boolean isFinish;

                @c_2(a = "sync_key")
                public String syncKey;
            }

            /**
             * uid and id are strings here, while requests elsewhere send user ids as longs.
             */
            public class FriendChange {

                @c_2(a = "uid")
                public String uid;

                @c_2(a = "id")
                public String id;

                @c_2(a = "type")
                public String type;

                @c_2(a = "user_info")
                public UserInfo userInfo;

                @c_2(a = "value")
                public String value;
            }
        }

    }

}
