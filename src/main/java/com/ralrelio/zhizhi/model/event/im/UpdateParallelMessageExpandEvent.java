/*
 * Carries only a server id, set in the constructor and read through its getter.
 */
package com.ralrelio.zhizhi.model.event.im;

public class UpdateParallelMessageExpandEvent {

  private String serverId;

  public UpdateParallelMessageExpandEvent(String serverId) {
    this.serverId = serverId;
  }

  public String getServerId() {
    return serverId;
  }
}
