/*
 * Request and reply bodies mapped by Gson for creating a group. The request gives the name, the
 * avatar URL and the member uids. The reply returns the new group as a ZZDiscussion and its
 * init_messages as a ZZMessage list.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class NewGroup {

    public static class Req {

        @SerializedName("name")
        public String name;

        @SerializedName("avatar_url")
        public String avatarUrl;

        @SerializedName("member_uids")
        public List<Long> memberUids;

        public Req(String name, String avatarUrl, List<String> uidList) {
            this.name = name;
            // The avatar URL is stored even when it is empty, unlike the add and remove member
            // requests, which drop an empty one.
            this.avatarUrl = avatarUrl;
            memberUids = new ArrayList<>();
            // Uid strings become longs. For example "42" becomes 42, and a non-numeric entry
            // throws NumberFormatException.
            for (String uid : uidList) {
                memberUids.add(Long.parseLong(uid));
            }
        }
    }

    public static class Resp {

        @SerializedName("conv_group")
        public ZZDiscussion convDiscussion;

        @SerializedName("init_messages")
        public List<ZZMessage> initMessages;
    }

}
