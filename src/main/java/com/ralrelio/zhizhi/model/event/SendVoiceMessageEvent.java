package com.ralrelio.zhizhi.model.event;

/**
 * Posted when the voice recording reaches its time limit, so the recording is sent. No fields.
 */
public class SendVoiceMessageEvent {

    public SendVoiceMessageEvent() {
    }
}
