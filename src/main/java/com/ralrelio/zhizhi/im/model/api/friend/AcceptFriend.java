package com.ralrelio.zhizhi.im.model.api.friend;

import com.b.a.a.c_2;

/**
 * Accepts one application by its apply id, not by a user id.
 */
public class AcceptFriend {

    public static class Req {

        @c_2(a = "apply_id")
        public String applyId;

        public Req(String applyId) {
            this.applyId = applyId;
        }
    }

    public static class Resp {

        @c_2(a = "message")
        public String message;

        @c_2(a = "is_friend")
        public boolean isFriend;
    }

}
