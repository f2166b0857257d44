/*
 * Carries one ZZDiscussion reference in a public field, and the constructor stores it as given,
 * null included.
 */
package com.ralrelio.zhizhi.model.event.im;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;

public class DiscussionUpdateEvent {
  public ZZDiscussion zzDiscussion;

  public DiscussionUpdateEvent(ZZDiscussion zzDiscussion) {
    this.zzDiscussion = zzDiscussion;
  }
}
