/*
 * Carries three sync key strings, for chats, friend applications and friends, under snake_case
 * JSON names.
 */
package com.ralrelio.zhizhi.im.model.api;

import com.google.gson.annotations.SerializedName;

public class Notify {
    @SerializedName("chat_sync_key")
    public String chatSyncKey;

    @SerializedName("friend_apply_sync_key")
    public String friendApplySyncKey;

    @SerializedName("friend_sync_key")
    public String friendSyncKey;
}
