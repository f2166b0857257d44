package com.ralrelio.zhizhi.model.event;

import java.util.List;

/**
 * A mention picked in a discussion: type 0 mentions everyone (no lists), type 1 the members in
 * uids, whose nicknames are at the same index.
 */
public class AtFriendFromDicussionEvent {

    public int mention_type;
    public List<String> uids;
    public List<String> nicknames;

    public AtFriendFromDicussionEvent(int mention_type, List<String> uids, List<String> nicknames) {
        this.mention_type = mention_type;
        this.uids = uids;
        this.nicknames = nicknames;
    }
}
