/*
 * Launch screen that routes from the stored user. With no user it opens LoginActivity, a user with
 * gender -1 goes to ChangeGenderActivity, and any other user goes to MainActivity. It then
 * finishes itself, so going back does not return here.
 */
package com.ralrelio.zhizhi.main.login;

import android.content.Intent;
import android.os.Bundle;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.UserInfoManager;

public class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so the base activity's setup runs before the stored user
        // decides the route.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // A gender of -1 sends the user to pick one first
            if (userInfo.getGender() == -1) {
                startActivity(new Intent(this, ChangeGenderActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
