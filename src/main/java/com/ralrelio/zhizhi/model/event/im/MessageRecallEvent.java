/*
 * Wraps a recalled ZZMessage in a private field that is exposed only through a getter and has no
 * setter.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

public class MessageRecallEvent {
  private ZZMessage message;

  public MessageRecallEvent(ZZMessage message) {
    this.message = message;
  }

  public ZZMessage getMessage() {
    return message;
  }
}
