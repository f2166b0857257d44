package com.ralrelio.zhizhi.model.event;

/**
 * Carries the id of a friend application that was accepted from the contact card.
 */
public class ApplyFriendEvent {

    private String friendApplyId;

    public ApplyFriendEvent(String friendApplyId) {
        this.friendApplyId = friendApplyId;
    }

    public String getFriendApplyId() {
        return friendApplyId;
    }
}
