/*
 * Holds a discussion id and its do-not-disturb flag, both set once in the constructor and left as
 * public, writable fields.
 */
package com.ralrelio.zhizhi.model.event.im;

public class ChangeDiscussionDisturbEvent {

    public String discussionId;
    public boolean isNotDisturb;

    public ChangeDiscussionDisturbEvent(String discussionId, boolean isNotDisturb) {
        this.discussionId = discussionId;
        this.isNotDisturb = isNotDisturb;
    }
}
