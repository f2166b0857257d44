/*
 * Wraps a newly received ZZMessage in one public field set by the constructor.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

/**
 * 收到消息
 */
public class NewMessageEvent {

  public ZZMessage message;

  public NewMessageEvent(ZZMessage message) {
    this.message = message;
  }
}
