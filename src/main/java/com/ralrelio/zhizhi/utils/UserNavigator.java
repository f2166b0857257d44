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
    public static void navigateToUser(Context context, long j) {
        navigateToUser(context, j, "");
    }

    public static void navigateToUser(Context context, long j, String str) {
        navigateToUser(context, j, str, false, true);
    }

    public static void navigateToUser(Context context, long j, String str, boolean z, boolean z2) {
        if (UserInfoManager.getInstance().getCurrentUid() == j) {
            context.startActivity(new Intent(context, MineActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
            return;
        } else if (j == 0) {
            throw new RuntimeException("uid invalid, can not jump to UserActivity");
        } else {
            ZZFriend friendWithStatus = ImManager.getInstance().getFriendWithStatus(String.valueOf(j));
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("UserId", j);
            intent.putExtra("extraIsFromChat", z);
            if (friendWithStatus != null) {
                intent.putExtra("UserInfo", friendWithStatus.getUserInfo());
                intent.putExtra("isFriend", friendWithStatus.isFriend());
                intent.putExtra("remark", friendWithStatus.getRemark());
            }
            if (!TextUtils.isEmpty(str)) {
                intent.putExtra("extraApplySource", str);
            }
            context.startActivity(intent);
            if (z2 && (context instanceof Activity)) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
            }
        }
    }
}
