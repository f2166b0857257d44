/*
 * Pairs a conversation target id with its top flag, and the constructor fills both public fields
 * before their declarations are reached in the source.
 */
package com.ralrelio.zhizhi.model.event.im;

public class ConversationTopStatusChangeEvent {

    public ConversationTopStatusChangeEvent(String targetId, boolean isTop) {
        this.targetId = targetId;
        this.isTop = isTop;
    }

    public String targetId;

    public boolean isTop;
}
