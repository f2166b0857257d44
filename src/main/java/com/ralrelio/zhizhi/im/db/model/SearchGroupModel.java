/*
 * Holds a group search result in three lists that callers set: searchGroups and existGroups hold
 * ZZDiscussion objects, and missGroupIds holds plain id strings. getAllGroups merges the first two
 * lists into a new list.
 */
package com.ralrelio.zhizhi.im.db.model;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupModel {
    private List<ZZDiscussion> searchGroups;
    private List<ZZDiscussion> existGroups;
    private List<String> missGroupIds;

    /**
     * Returns a new list with searchGroups first, then existGroups, and does not remove
     * duplicates. Both lists must be set before the call, since addAll on a null list throws
     * NullPointerException.
     */
    public List<ZZDiscussion> getAllGroups() {
        List<ZZDiscussion> allGroups = new ArrayList<ZZDiscussion>();
        allGroups.addAll(this.searchGroups);
        allGroups.addAll(this.existGroups);
        return allGroups;
    }

    public List<ZZDiscussion> getExistGroups() {
        return existGroups;
    }

    public void setExistGroups(List<ZZDiscussion> existGroups) {
        this.existGroups = existGroups;
    }

    public List<String> getMissGroupIds() {
        return missGroupIds;
    }

    public void setMissGroupIds(List<String> missGroupIds) {
        this.missGroupIds = missGroupIds;
    }

    public List<ZZDiscussion> getSearchGroups() {
        return searchGroups;
    }

    public void setSearchGroups(List<ZZDiscussion> searchGroups) {
        this.searchGroups = searchGroups;
    }
}
