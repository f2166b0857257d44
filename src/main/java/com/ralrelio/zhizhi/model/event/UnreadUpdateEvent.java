package com.ralrelio.zhizhi.model.event;

import java.util.Set;

/**
 * Carries the unread count and the ids of the conversations that are set to do-not-disturb.
 */
public class UnreadUpdateEvent {

    private int count;
    private Set<String> notDisturbList;

    public UnreadUpdateEvent(int count, Set<String> notDisturbList) {
        this.count = count;
        this.notDisturbList = notDisturbList;
    }

    public int getCount() {
        return count;
    }

    public Set<String> getNotDisturbList() {
        return notDisturbList;
    }
}
