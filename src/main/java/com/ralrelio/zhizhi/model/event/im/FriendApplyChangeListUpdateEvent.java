/*
 * Carries no data, so an instance conveys meaning by its class alone.
 */
package com.ralrelio.zhizhi.model.event.im;

public class FriendApplyChangeListUpdateEvent {

  public FriendApplyChangeListUpdateEvent() {
  }
}
