/*
 * Carries the id of a voice message whose playback started, and the id is fixed once constructed.
 */
package com.ralrelio.zhizhi.model.event.im;

public class VoiceMsgPlayStartEvent {

    private String messageId;

    public VoiceMsgPlayStartEvent(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
