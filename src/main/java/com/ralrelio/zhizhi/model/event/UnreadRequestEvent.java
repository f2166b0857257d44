package com.ralrelio.zhizhi.model.event;

/**
 * Asks the home screen for the unread count, sent from the conversation targetId.
 */
public class UnreadRequestEvent {

    private String targetId;

    public UnreadRequestEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
