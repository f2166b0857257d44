/*
 * Carries a ZZDiscussion reference, stored as given, with the same shape as the plain discussion
 * update holder.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;

public class GroupDetailDiscussionUpdateEvent {
  public ZZDiscussion zzDiscussion;

  public GroupDetailDiscussionUpdateEvent(ZZDiscussion zzDiscussion) {
    this.zzDiscussion = zzDiscussion;
  }
}
