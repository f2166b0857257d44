package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.main.chat.PhotoPickerFragment;
import com.ralrelio.zhizhi.main.chat.PhotoPickerFragmentInjector;
import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;
import com.ralrelio.zhizhi.main.friend.FriendListFragment;
import com.ralrelio.zhizhi.main.friend.FriendListInjector;
import com.ralrelio.zhizhi.main.friend.MyCodeDialog;
import com.ralrelio.zhizhi.main.group.AddFriendFragment;
import com.ralrelio.zhizhi.main.group.AddFriendFragmentInjector;
import com.ralrelio.zhizhi.main.group.ModifyGroupNameDialog;
import com.ralrelio.zhizhi.main.user.ChangeGenderDialog;
import com.ralrelio.zhizhi.main.user.ChangeGenderDialogInjector;
import com.ralrelio.zhizhi.main.user.EditContentDialog;
import com.ralrelio.zhizhi.main.user.EditContentDialogInjector;
import com.ralrelio.zhizhi.main.user.InviteIntoGroupDialog;
import com.ralrelio.zhizhi.main.user.OutsideInviteFriendDialog;
import com.ralrelio.zhizhi.main.user.OutsideInviteGroupDialog;
import com.ralrelio.zhizhi.main.user.SelectBirthdayDialog;
import com.ralrelio.zhizhi.main.user.SelectBirthdayDialogInjector;
import dagger.internal.Preconditions;

/**
 * Injects fragments and dialogs from a ParentComponent. Types whose inject method has an empty
 * body get no fields set.
 */
public final class DaggerDialogInjector implements DialogInjector {
  private ParentComponent parent;

  private DaggerDialogInjector(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    this.parent = builder.parent;

  }


  private PhotoPickerFragment injectPhotoPickerFragment(PhotoPickerFragment instance) {
      // Each fragment gets its own new ScreenshotObserver. The parent is not consulted here.
      PhotoPickerFragmentInjector.injectScreenshotObserver(instance, new ScreenshotObserver());
    return instance;
  }

  private FriendListFragment injectFriendListFragment(FriendListFragment instance) {
      // The ApiService is requested from the parent on every call. A null result throws
      // NullPointerException.
      FriendListInjector.injectApiService(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AddFriendFragment injectAddFriendFragment(AddFriendFragment instance) {
    AddFriendFragmentInjector.inject(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ChangeGenderDialog injectChangeGenderDialog(ChangeGenderDialog instance) {
    ChangeGenderDialogInjector.injectComponent(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private EditContentDialog injectEditContentDialog(EditContentDialog instance) {
    EditContentDialogInjector.injectComponent(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SelectBirthdayDialog injectSelectBirthdayDialog(SelectBirthdayDialog instance) {
    SelectBirthdayDialogInjector.injectComponent(instance, Preconditions.checkNotNull(parent.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(PhotoPickerFragment clz) { injectPhotoPickerFragment(clz); }

  @Override
  public void inject(FriendListFragment clz) { injectFriendListFragment(clz); }

  /**
   * No effect. The same holds for ModifyGroupNameDialog, InviteIntoGroupDialog and both
   * outside-invite dialogs.
   */
  @Override
  public void inject(MyCodeDialog clz) { }

  @Override
  public void inject(AddFriendFragment clz) { injectAddFriendFragment(clz); }

  @Override
  public void inject(ModifyGroupNameDialog clz) { }

  @Override
  public void inject(ChangeGenderDialog clz) { injectChangeGenderDialog(clz); }

  @Override
  public void inject(EditContentDialog clz) { injectEditContentDialog(clz); }

  @Override
  public void inject(InviteIntoGroupDialog clz) { }

  @Override
  public void inject(OutsideInviteFriendDialog clz) { }

  @Override
  public void inject(OutsideInviteGroupDialog clz) { };

  @Override
  public void inject(SelectBirthdayDialog clz) { injectSelectBirthdayDialog(clz); }


  public static final class Builder {
    private ParentComponent parent;
    private Builder() {
    }

    /**
     * Null is rejected here with NullPointerException, not at build.
     */
    public Builder setParent(ParentComponent parent) {
      this.parent = Preconditions.checkNotNull(parent);
      return this;
    }

    public DialogInjector build() {
      // Throws IllegalStateException when setParent was never called.
      if (parent == null) {
        throw new IllegalStateException(ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDialogInjector(this);
    }
  }
}
