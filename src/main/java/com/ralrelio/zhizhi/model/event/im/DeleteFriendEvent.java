package com.ralrelio.zhizhi.model.event.im;

/**
 * Carries the uid of a friend who was just deleted.
 */
public class DeleteFriendEvent {

    private String uid;

    public DeleteFriendEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
