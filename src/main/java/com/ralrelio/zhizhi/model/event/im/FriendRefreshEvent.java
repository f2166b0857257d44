/*
 * Holds nothing, and its class alone tells receivers what happened.
 */
package com.ralrelio.zhizhi.model.event.im;

public class FriendRefreshEvent {

  public FriendRefreshEvent() {
  }
}
