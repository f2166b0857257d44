/*
 * Adapts a ZZDiscussion to a common-group row, or, when built with no argument, stands for the
 * summary row.
 */
package com.ralrelio.zhizhi.main.user.adapter;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;

public class DiscussionGroupItem implements CommonGroupItem {
    private ZZDiscussion discussion;
    private int type;

    public DiscussionGroupItem(ZZDiscussion discussion){
        this.discussion = discussion;
        // 0: a group row
        type = 0;
    }

    public DiscussionGroupItem(){
        // 1: the "look all" row with the group count
        type = 1;
    }
    
    
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Only valid for type 0 items: the no-argument constructor leaves discussion null, so this
     * getter and the two below would throw. The adapter's type 1 branch calls none of them.
     */
    @Override
    public String getAvatarUrl() {
        return discussion.getConvImage();
    }

    @Override
    public String getName() {
        return discussion.getConvName();
    }

    @Override
    public String getId() {
        return discussion.getId();
    }
}
