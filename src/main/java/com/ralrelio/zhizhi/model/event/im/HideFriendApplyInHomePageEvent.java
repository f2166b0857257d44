/*
 * Carries the id of a friend apply to hide on the home page, and the id cannot be changed after
 * construction.
 */
package com.ralrelio.zhizhi.model.event.im;

/**
 * 在首页隐藏好友申请
 */
public class HideFriendApplyInHomePageEvent {
  private String id;

  public HideFriendApplyInHomePageEvent(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
