/*
 * Pairs a message id with a type; only the id has a getter.
 */
package com.ralrelio.zhizhi.im.mqtt.message;

public class MessageKey {

    private long messageId;

    private int type;

    public MessageKey(long messageId, int type) {
        this.messageId = messageId;
        this.type = type;
    }

    public long getMessageId() {
        return messageId;
    }
}
