/*
 * Holds one public ZZMessage reference for a deleted sent message, stored as given.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

public class DeleteSentMessageEvent {
  public ZZMessage message;

  public DeleteSentMessageEvent(ZZMessage message) {
    this.message = message;
  }
}
