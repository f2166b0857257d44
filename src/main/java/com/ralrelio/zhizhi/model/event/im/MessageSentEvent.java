/*
 * Reports a send-status change for one message, keyed by its local id, together with the status
 * code, the message type and the message id.
 */
package com.ralrelio.zhizhi.model.event.im;

/**
 * 消息发送状态改变
 */
public class MessageSentEvent {
  public long msgLocalId;
  public int sentStatus;
  public String type;
  public String messageId;

  public MessageSentEvent(long msgLocalId, int sentStatus, String type, String messageId) {
    this.msgLocalId = msgLocalId;
    this.sentStatus = sentStatus;
    this.type = type;
    this.messageId = messageId;
  }
}
