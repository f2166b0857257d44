/*
 * Request and reply bodies mapped by Gson for leaving a group. The request takes the group id and
 * an optional avatar URL, and the reply has no fields.
 */
package com.ralrelio.zhizhi.im.model.api.group;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QuitGroup {

    public static class Req {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("avatar_url")
        public String avatarUrl;

        public Req(String groupId, String avatarUrl) {
            this.groupId = groupId;
            // An empty avatar URL stays null and is not stored as an empty string.
            if (!TextUtils.isEmpty(avatarUrl)) {
                this.avatarUrl = avatarUrl;
            }
        }
    }

    public static class Resp {

    }

}
