/*
 * Wraps the ZZMessage whose content changed in one public field set at construction.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

/**
 * 消息内容改变
 */
public class MessageUpdateEvent {
  public ZZMessage message;

  public MessageUpdateEvent(ZZMessage message) {
    this.message = message;
  }
}
