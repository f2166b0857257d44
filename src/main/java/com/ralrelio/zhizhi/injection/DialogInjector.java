package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.main.chat.PhotoPickerFragment;
import com.ralrelio.zhizhi.main.friend.FriendListFragment;
import com.ralrelio.zhizhi.main.friend.MyCodeDialog;
import com.ralrelio.zhizhi.main.group.AddFriendFragment;
import com.ralrelio.zhizhi.main.group.ModifyGroupNameDialog;
import com.ralrelio.zhizhi.main.user.ChangeGenderDialog;
import com.ralrelio.zhizhi.main.user.EditContentDialog;
import com.ralrelio.zhizhi.main.user.InviteIntoGroupDialog;
import com.ralrelio.zhizhi.main.user.OutsideInviteFriendDialog;
import com.ralrelio.zhizhi.main.user.OutsideInviteGroupDialog;
import com.ralrelio.zhizhi.main.user.SelectBirthdayDialog;

/**
 * Java picks the overload by the argument's static type, so a subclass of a listed type receives
 * only that type's fields. DaggerDialogInjector sets nothing for five of these types.
 */
public interface DialogInjector {

    void inject(PhotoPickerFragment dialog);

    void inject(FriendListFragment fragment);

    void inject(MyCodeDialog fragment);

    void inject(AddFriendFragment fragment);

    void inject(ModifyGroupNameDialog fragment);

    void inject(ChangeGenderDialog fragment);

    void inject(EditContentDialog fragment);

    void inject(InviteIntoGroupDialog fragment);

    void inject(OutsideInviteFriendDialog fragment);

    void inject(OutsideInviteGroupDialog fragment);

    void inject(SelectBirthdayDialog fragment);

}
