/*
 * Request and reply bodies mapped by Gson for paging through friend applications by sync key. Each
 * request sends a key and a page limit. The reply holds one page of FriendApply records and a
 * Pages object with an is_finish flag and a sync_key, which can go into the next Req.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.friend.FriendApply;

import java.util.List;

public class GetFriendApplyList {

    public static class Req {

        @SerializedName("sync_key")
        public String syncKey;

        /**
         * Defaults to 50 per page. The constructor never changes it, so a caller must assign the
         * field to ask for another size.
         */
        @SerializedName("limit")
        public int limit = 50;

        public Req(String syncKey) {
            this.syncKey = syncKey;
        }
    }

    public static class Resp {

        @SerializedName("friend_apply_list")
        public FriendApplyList friendApplyList;

        public class FriendApplyList {

            @SerializedName("result")
            public List<FriendApply> result;

            @SerializedName("pages")
            public Pages pages;

            public class Pages {
                @SerializedName("is_finish")
                public boolean isFinish;

                @SerializedName("sync_key")
                public String syncKey;
            }
        }
    }

}
