package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.chat.AddEmotionActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.EmotionShopActivity;
import com.ralrelio.zhizhi.main.chat.MyEmotionsActivity;
import com.ralrelio.zhizhi.main.chat.spaceTime.ParallelMessageActivity;
import com.ralrelio.zhizhi.main.friend.FriendApplyActivity;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivity;
import com.ralrelio.zhizhi.main.group.GroupDetailActivity;
import com.ralrelio.zhizhi.main.group.MessageInviteActivity;
import com.ralrelio.zhizhi.main.login.ChangeGenderActivity;
import com.ralrelio.zhizhi.main.login.ComplementedUserInfoActivity;
import com.ralrelio.zhizhi.main.login.LoginActivity;
import com.ralrelio.zhizhi.main.login.LoginByPasswordActivity;
import com.ralrelio.zhizhi.main.login.invite.InviteCodeActivity;
import com.ralrelio.zhizhi.main.setting.SettingActivity;
import com.ralrelio.zhizhi.main.user.MineActivity;
import com.ralrelio.zhizhi.main.user.ReportActivity;
import com.ralrelio.zhizhi.main.user.UserActivity;

/**
 * One overload per activity type. Java picks the overload by the argument's static type, so a
 * subclass of a listed activity gets only its parent type's fields set.
 */
public interface ActivityInjector {

    void inject(MainActivity clz);

    void inject(AddEmotionActivity clz);

    void inject(ChatActivity clz);

    void inject(EmotionShopActivity clz);

    /**
     * DaggerActivityInjector sets no fields for this type or for UserActivity.
     */
    void inject(MyEmotionsActivity clz);

    void inject(ParallelMessageActivity clz);

    void inject(FriendApplyActivity clz);

    void inject(AddFriendAndCreateGroupActivity clz);

    void inject(AddFriendIntoGroupActivity clz);

    void inject(GroupDetailActivity clz);

    void inject(MessageInviteActivity clz);

    void inject(ChangeGenderActivity clz);

    void inject(ComplementedUserInfoActivity clz);

    void inject(LoginActivity clz);

    void inject(LoginByPasswordActivity clz);

    void inject(InviteCodeActivity clz);

    void inject(SettingActivity clz);

    void inject(MineActivity clz);

    void inject(ReportActivity clz);

    void inject(UserActivity clz);

}
