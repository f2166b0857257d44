/*
 * Describes a message change in one of two forms: a whole ZZMessage, or a message id with new
 * content and type. Fields that the chosen constructor skips stay null, so the content and type
 * getters return null for the message form.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

public class ModifyMessageEvent {
    public ZZMessage message;
    public String messageId;
    public String msgContent;
    public String msgType;

    public ModifyMessageEvent(ZZMessage message) {
        this.message = message;
    }

    public ModifyMessageEvent(String messageId, String msgContent, String msgType) {
        this.messageId = messageId;
        this.msgContent = msgContent;
        this.msgType = msgType;
    }

    public String getMessageId() {
        // Prefers the wrapped message's id, and falls back to the raw id when the string
        // constructor was used.
        return message != null ? message.getId() : messageId;
    }

    public String getMsgContent() {
        return  msgContent;
    }

    public String getMsgType() {
        return  msgType;
    }
}
