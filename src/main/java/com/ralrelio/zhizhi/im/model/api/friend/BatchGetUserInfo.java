/*
 * Request and reply bodies mapped by Gson for fetching several users at once: the request lists
 * long uids, and the reply returns a UserInfo list under user_info_list.
 */
package com.ralrelio.zhizhi.im.model.api.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.base.UserInfo;

import java.util.List;

public class BatchGetUserInfo {

    public static class Req {

        @SerializedName("uids")
        private List<Long> uids;

        public Req(List<Long> uids) {
            this.uids = uids;
        }
    }

    public static class Resp {

        @SerializedName("user_info_list")
        public List<UserInfo> userInfoList;
    }

}
