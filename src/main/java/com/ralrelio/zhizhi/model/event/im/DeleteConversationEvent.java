/*
 * Carries only a conversation target id, stored as given by the constructor.
 */
package com.ralrelio.zhizhi.model.event.im;

public class DeleteConversationEvent {
    public String targetId;

    public DeleteConversationEvent(String targetId) {
        this.targetId = targetId;
    }
}
