/*
 * Holds a list of ZZFriend entries and keeps the list reference as given, so later changes to that
 * list show through.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZFriend;

import java.util.List;

public class IMUserInfoUpdateEvent {
  public List<ZZFriend> zzFriends;

  public IMUserInfoUpdateEvent(List<ZZFriend> zzFriends) {
    this.zzFriends = zzFriends;
  }
}
