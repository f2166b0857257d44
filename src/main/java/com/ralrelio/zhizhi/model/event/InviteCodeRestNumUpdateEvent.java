package com.ralrelio.zhizhi.model.event;

/**
 * Carries the number of invite codes the user has left.
 */
public class InviteCodeRestNumUpdateEvent {

    private int userCodeRestNum;

    public InviteCodeRestNumUpdateEvent(int userCodeRestNum) {
        this.userCodeRestNum = userCodeRestNum;
    }

    public int getUserCodeRestNum() {
        return userCodeRestNum;
    }
}
