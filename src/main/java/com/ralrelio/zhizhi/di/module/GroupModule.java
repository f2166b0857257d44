/*
 * Creates a new CreateGroupFragment on every call, for injection.
 */
package com.ralrelio.zhizhi.di.module;

import com.ralrelio.zhizhi.main.group.CreateGroupFragment;

public class GroupModule {
    CreateGroupFragment provideGroupFragment() {
        return new CreateGroupFragment();
    }
}
