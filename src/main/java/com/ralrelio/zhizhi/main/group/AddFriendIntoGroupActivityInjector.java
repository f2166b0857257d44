/*
 * Copies the given CreateGroupFragment into the activity's createGroupFragment field, without any
 * checks.
 */
package com.ralrelio.zhizhi.main.group;

public final class AddFriendIntoGroupActivityInjector {
    public static void inject(AddFriendIntoGroupActivity addFriendIntoGroupActivity, CreateGroupFragment createGroupFragment) {
        addFriendIntoGroupActivity.createGroupFragment = createGroupFragment;
    }
}
