/*
 * Wraps the deleted ZZMessage in one public field, keeping the passed reference rather than a
 * copy.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZMessage;

/**
 * 删除消息
 */
public class DeleteMessageEvent {
  public ZZMessage message;

  public DeleteMessageEvent(ZZMessage message) {
    this.message = message;
  }


}
