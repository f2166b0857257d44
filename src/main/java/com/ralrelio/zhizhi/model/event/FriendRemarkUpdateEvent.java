package com.ralrelio.zhizhi.model.event;

/**
 * Carries a friend's new remark; it may be empty.
 */
public class FriendRemarkUpdateEvent {

    private String remark;

    public FriendRemarkUpdateEvent(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
