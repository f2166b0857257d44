/*
 * Dagger factory for CreateGroupFragment. get(), provide() and the static provideGroupFragment all
 * go through checkedProvide, which asks GroupModule for a fragment and rejects null.
 */
package com.ralrelio.zhizhi.di.module;

import com.ralrelio.zhizhi.main.group.CreateGroupFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupFragmentFactory implements Factory<CreateGroupFragment> {

    private final GroupModule groupModule;

    public GroupFragmentFactory(GroupModule groupModule) {
        this.groupModule = groupModule;
    }

    public CreateGroupFragment provide() {
        return provideGroupFragment(this.groupModule);
    }

    @Override
    public CreateGroupFragment get() {
        return provide();
    }


    public static CreateGroupFragment provideGroupFragment(GroupModule groupModule) {
        return checkedProvide(groupModule);
    }


    public static GroupFragmentFactory create(GroupModule groupModule) {
        return new GroupFragmentFactory(groupModule);
    }

    public static CreateGroupFragment checkedProvide(GroupModule groupModule) {
        // GroupModule builds a new fragment on each call, so every get() returns a distinct
        // instance; a null result throws NullPointerException with this message.
        return Preconditions.checkNotNull(groupModule.provideGroupFragment(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
