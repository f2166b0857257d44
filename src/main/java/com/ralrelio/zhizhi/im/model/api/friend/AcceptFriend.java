/*
 * Request and reply bodies mapped by Gson for accepting a friend application: the request holds
 * the application id, and the reply a message and an is_friend flag.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import com.google.gson.annotations.SerializedName;

public class AcceptFriend {

    public static class Req {

        @SerializedName("apply_id")
        public String applyId;

        public Req(String applyId) {
            this.applyId = applyId;
        }
    }

    public static class Resp {

        @SerializedName("message")
        public String message;

        @SerializedName("is_friend")
        public boolean isFriend;
    }

}
