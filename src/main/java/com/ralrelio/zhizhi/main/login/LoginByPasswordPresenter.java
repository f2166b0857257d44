/*
 * Logs in with the phone number and an MD5-hashed password through ApiService.login. On success it
 * saves the user, stores invite data under keys that end in the uid, posts a LoginEvent on the
 * default EventBus and navigates by gender.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.model.login.LoginModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Md5Util;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginByPasswordPresenter extends BasePresenter<LoginByPasswordContract.View> {

    ApiService apiService;

    public LoginByPasswordPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * No error listener is set here, so the view gets no failure callback from this request. A
     * response without user info is also ignored.
     */
    public void login(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        // The password is sent as Md5Util.md5Hex of the input, not as typed.
        params.put("password", Md5Util.md5Hex(password));
        apiService.login(params)
                .setSuccessListener(new ApiRequest.SuccessListener<LoginModel>() {
                    @Override
                    public void onSuccess(LoginModel response) {
                        UserInfo userInfo = response.getUserinfo();
                        if (userInfo != null) {
                            UserInfoManager.getInstance().saveUserInfo(userInfo);
                            PreferenceUtil.put(ApplicationLike.getAppContext(), "inviteCode" + UserInfoManager.getInstance().getCurrentUid(), response.getInviteCode());
                            PreferenceUtil.put(ApplicationLike.getAppContext(), "userCodeRestNum" + UserInfoManager.getInstance().getCurrentUid(), Integer.valueOf(response.getUserCodeRestNum()));
                            // The event is posted before navigation, so subscribers learn of the
                            // login whether the user goes to gender setup or to the main screen.
                            EventBus.getDefault().post(new LoginEvent());
                            if (userInfo.getGender() == -1) {
                                view.navigateToGenderSetup();
                            } else {
                                view.navigateToMain();
                            }
                        }
                    }
                })
                .execute();
    }


}
