/*
 * Opens a user's profile screen. The signed-in user's own uid goes to MineActivity, and any other
 * nonzero uid goes to UserActivity, with friend data from ImManager attached when it is available.
 */
package com.ralrelio.zhizhi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.user.MineActivity;
import com.ralrelio.zhizhi.main.user.UserActivity;

public class UserNavigator {
    public static void navigateToUser(Context context, long uid) {
        navigateToUser(context, uid, "");
    }

    public static void navigateToUser(Context context, long uid, String applySource) {
        navigateToUser(context, uid, applySource, false, true);
    }

    /**
     * The own-profile check comes first, so uid 0 throws only when it is not the current uid; with
     * no signed-in user getCurrentUid is -1. The own-profile branch always plays the slide
     * transition and casts context to Activity, while the other branch plays it only when animate
     * is true and context is an Activity.
     */
    public static void navigateToUser(Context context, long uid, String applySource, boolean isFromChat, boolean animate) {
        if (UserInfoManager.getInstance().getCurrentUid() == uid) {
            context.startActivity(new Intent(context, MineActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
            return;
        } else if (uid == 0) {
            throw new RuntimeException("uid invalid, can not jump to UserActivity");
        } else {
            ZZFriend friendWithStatus = ImManager.getInstance().getFriendWithStatus(String.valueOf(uid));
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("UserId", uid);
            intent.putExtra("extraIsFromChat", isFromChat);
            if (friendWithStatus != null) {
                intent.putExtra("UserInfo", friendWithStatus.getUserInfo());
                intent.putExtra("isFriend", friendWithStatus.isFriend());
                intent.putExtra("remark", friendWithStatus.getRemark());
            }
            // An empty source is left out, so UserActivity sees no extra rather than an empty one.
            if (!TextUtils.isEmpty(applySource)) {
                intent.putExtra("extraApplySource", applySource);
            }
            context.startActivity(intent);
            if (animate && (context instanceof Activity)) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
            }
        }
    }
}
