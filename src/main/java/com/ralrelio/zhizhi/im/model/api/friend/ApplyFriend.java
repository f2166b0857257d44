/*
 * Request and reply bodies mapped by Gson for sending a friend application. The request names the
 * target uid, a source string (the TYPE_SOURCE_ constants hold the values "search", "contact" and
 * "share") and optional extra data. The reply has no fields.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.friend.FriendApplyExtra;
import com.ralrelio.zhizhi.utils.JsonParser;

public class ApplyFriend {

    public static final String TYPE_SOURCE_SEARCH = "search";
    public static final String TYPE_SOURCE_CONTACT = "contact";
    public static final String TYPE_SOURCE_SHARE = "share";

    public static class Req {

        @SerializedName("uid")
        public long uid;

        @SerializedName("source")
        public String source;

        @SerializedName("extra")
        public FriendApplyExtra extra;

        public Req(long uid, String source, String extra) {
            this.uid = uid;
            this.source = source;
            // A null or empty extra string leaves extra null and skips parsing. Otherwise the JSON
            // text is parsed into a FriendApplyExtra, so it goes out as a nested object and not as
            // a string.
            if (!TextUtils.isEmpty(extra)) {
                this.extra = JsonParser.getInstance().fromJson(extra, FriendApplyExtra.class);
            }
        }
    }

    public static class Resp {
    }

}
