package com.ralrelio.zhizhi.im.model.api;

import com.b.a.a.c_2;

/**
 * Holds three separate sync keys, for chats, friend applications and friends.
 */
public class Notify {
    @c_2(a = "chat_sync_key")
    public String chatSyncKey;

    @c_2(a = "friend_apply_sync_key")
    public String friendApplySyncKey;

    @c_2(a = "friend_sync_key")
    public String friendSyncKey;
}
