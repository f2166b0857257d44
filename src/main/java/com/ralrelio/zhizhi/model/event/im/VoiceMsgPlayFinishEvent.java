/*
 * Carries the id of a voice message whose playback finished, and the id cannot change after
 * construction.
 */
package com.ralrelio.zhizhi.model.event.im;

public class VoiceMsgPlayFinishEvent {

    private String messageId;

    public VoiceMsgPlayFinishEvent(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
