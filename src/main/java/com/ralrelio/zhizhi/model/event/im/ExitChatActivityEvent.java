/*
 * Bundles what is left when a chat is exited: the conversation type, the target id, the draft text
 * and a last-update time, all stored as given by the single constructor.
 */
package com.ralrelio.zhizhi.model.event.im;

public class ExitChatActivityEvent {
  public int convType;
  public String targetId;
  public String draft;
  public long lastUpdateTime;

  public ExitChatActivityEvent(int convType, String targetId, String draft, long lastUpdateTime) {
    this.convType = convType;
    this.targetId = targetId;
    this.draft = draft;
    this.lastUpdateTime = lastUpdateTime;
  }
}
