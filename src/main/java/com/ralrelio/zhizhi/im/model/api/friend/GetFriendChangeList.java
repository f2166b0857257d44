/*
 * Request and reply bodies mapped by Gson for pulling friend changes from a friend_sync_key. The
 * reply has an is_expire flag, a page of FriendChange entries and Pages data with an is_finish
 * flag and the next sync_key. The TYPE_ constants name the string values for an entry's type
 * field: add, delete, add_star, delete_star, relation and social.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.base.UserInfo;

import java.util.List;

public class GetFriendChangeList {

    public static final String TYPE_ADD = "add";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_ADD_STAR = "add_star";
    public static final String TYPE_DELETE_STAR = "delete_star";
    public static final String TYPE_RELATION = "relation";
    public static final String TYPE_SOCIAL = "social";

    public static class Req {

        @SerializedName("friend_sync_key")
        public String friendSyncKey;

        public Req(String friendSyncKey) {
            this.friendSyncKey = friendSyncKey;
        }
    }

    public static class Resp {

        @SerializedName("is_expire")
        public boolean isExpire;

        @SerializedName("friend_change_list")
        public FriendChangeList friendChangeList;

        public class FriendChangeList {

            @SerializedName("result")
            public List<FriendChange> result;

            @SerializedName("pages")
            public Pages pages;

            public class Pages {
                @SerializedName("is_finish")
                public boolean isFinish;

                @SerializedName("sync_key")
                public String syncKey;
            }

            /**
             * Nested inner classes that are not static. Gson still builds them while reading the
             * reply, but other code needs an enclosing instance to create one directly.
             */
            public class FriendChange {

                /**
                 * Both uid and id are strings here, while the other friend requests in this
                 * package send uids as long values.
                 */
                @SerializedName("uid")
                public String uid;

                @SerializedName("id")
                public String id;

                @SerializedName("type")
                public String type;

                @SerializedName("user_info")
                public UserInfo userInfo;

                @SerializedName("value")
                public String value;
            }
        }

    }

}
