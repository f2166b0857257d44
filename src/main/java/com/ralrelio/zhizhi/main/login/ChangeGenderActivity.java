/*
 * Lets a newly registered user pick a gender and then enters the app. Each of the two image
 * buttons marks itself selected, clears the other and sends its gender value to the server. Only
 * after the server reports success is the cached user profile updated and the main screen opened
 * as a fresh task.
 */
package com.ralrelio.zhizhi.main.login;

import android.content.Intent;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.user.SetRegisterUserGenderModel;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：
 * 注册时选择性别
 */

public class ChangeGenderActivity extends BaseActivity {
    @BindView(R.id.btn_boy)
    ImageButton btnBoy;
    @BindView(R.id.btn_girl)
    ImageButton btnGirl;

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }

    @OnClick(R.id.btn_boy)
    void clickBtnBoy() {
        btnBoy.setSelected(true);
        btnGirl.setSelected(false);
        // The boy button sends 1 and the girl button (below) sends 0.
        updateGender(1);
    }

    @OnClick(R.id.btn_girl)
    void clickBtnGirl() {
        btnBoy.setSelected(false);
        btnGirl.setSelected(true);
        updateGender(0);
    }
    /**
     * Not assigned in this class; initViews hands the activity to the ApiClients inject call
     * before the buttons are used.
     */
    ApiService genderApi;
    private void updateGender(final int gender) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The server receives the gender as a string, e.g. "1" for boy, while the cached UserInfo
        // keeps the int.
        map.put("gender", String.valueOf(gender));
        genderApi.setRegisterUserGender(map).setSuccessListener(new ApiRequest.SuccessListener<SetRegisterUserGenderModel>() {
            @Override
            public void onSuccess(SetRegisterUserGenderModel response) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                userInfo.setGender(gender);
                UserInfoManager.getInstance().updateUserInfo(userInfo);

                Intent intent = new Intent(ChangeGenderActivity.this, MainActivity
                        .class);
                // Clearing the task removes the registration screens from the back stack, so Back
                // from MainActivity cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_gender;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, 0, null);
    }
}
