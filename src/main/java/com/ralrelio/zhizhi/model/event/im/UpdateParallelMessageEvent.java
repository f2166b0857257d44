/*
 * Carries a server id, new content and a chosen index, which are set once in the constructor and
 * read through getters. The index is stored without any range check, so receivers must bound it
 * themselves.
 */
package com.ralrelio.zhizhi.model.event.im;

public class UpdateParallelMessageEvent {

  private String serverId;
  private String content;
  private int chooseIndex;

  public UpdateParallelMessageEvent(String serverId, String content, int chooseIndex) {
    this.serverId = serverId;
    this.content = content;
    this.chooseIndex = chooseIndex;
  }


  public int getChooseIndex() {
    return chooseIndex;
  }

  public String getContent() {
    return content;
  }

  public String getServerId() {
    return serverId;
  }
}
