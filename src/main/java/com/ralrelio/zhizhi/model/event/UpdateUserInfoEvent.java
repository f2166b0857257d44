package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.im.model.ZZFriend;

/**
 * Carries a friend whose user info changed.
 */
public class UpdateUserInfoEvent {

    private ZZFriend zzFriend;

    public UpdateUserInfoEvent(ZZFriend zzFriend) {
        this.zzFriend = zzFriend;
    }

    public ZZFriend getZzFriend() {
        return zzFriend;
    }
}
