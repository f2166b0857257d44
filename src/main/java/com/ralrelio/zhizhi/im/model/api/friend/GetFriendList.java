/*
 * Request and reply bodies mapped by Gson for paging the friend list by a search_id cursor. The
 * request sends the cursor and a limit. The reply returns a sync key, a page of ZZFriend records,
 * and Pages data with the next search_id and an is_finish flag.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZFriend;

import java.util.List;

public class GetFriendList {

    public static class Req {

        @SerializedName("search_id")
        public String searchId;
        @SerializedName("limit")
        public int limit;

        /**
         * Leaves limit at the int default of 0, and Gson still writes that 0 into the request
         * because the field is a primitive.
         */
        public Req(String searchId) {
            this.searchId = searchId;
        }
        public Req(String searchId,int limit) {
            this.searchId = searchId;
            this.limit = limit;
        }
    }

    public static class Resp {

        @SerializedName("sync_key")
        public String syncKey;

        @SerializedName("friend_list")
        public FriendList friendList;

        public class FriendList {

            @SerializedName("result")
            public List<ZZFriend> result;

            @SerializedName("pages")
            public Pages pages;

            public class Pages {

                @SerializedName("search_id")
                public String searchId;

                @SerializedName("is_finish")
                public boolean isFinish;
            }

        }
    }

}
