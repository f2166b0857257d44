package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.im.model.ZZMessage;

/**
 * Carries a message being sent and its upload progress in percent.
 */
public class UpdateMessageSendEvent {

    private ZZMessage message;
    private int progres;

    public UpdateMessageSendEvent(ZZMessage message, int progres) {
        this.message = message;
        this.progres = progres;
    }

    public ZZMessage getMessage() {
        return message;
    }

    public int getProgres() {
        return progres;
    }
}
