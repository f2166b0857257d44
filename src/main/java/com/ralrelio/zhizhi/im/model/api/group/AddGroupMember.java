/*
 * Request and reply bodies mapped by Gson for adding members to a group. The request carries the
 * group id, the member uids as longs and an optional avatar URL. The reply returns a ZZMessage
 * list under messages.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMember {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("member_uids")
        public List<Long> memberUids;

        @SerializedName("avatar_url")
        public String avatarUrl;

        public Req(String groupId, List<String> uidList, String avatarUrl) {
            this.groupId = groupId;
            memberUids = new ArrayList<>();
            // Each uid string is parsed to a long, for example ["12", "7"] becomes [12, 7]. A
            // non-numeric entry throws NumberFormatException, and a null list throws
            // NullPointerException.
            for (String uid : uidList) {
                memberUids.add(Long.parseLong(uid));
            }

            // An empty avatar URL is treated like null and leaves the field unset.
            if (!TextUtils.isEmpty(avatarUrl)) {
                this.avatarUrl = avatarUrl;
            }
        }
    }

    public static class Resp {

        @SerializedName("messages")
        public List<ZZMessage> messages;
    }

}
