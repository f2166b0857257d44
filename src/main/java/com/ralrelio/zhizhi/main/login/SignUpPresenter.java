/*
 * Completes sign-up by sending nickname, image, type id and type through ApiService.signUp. On
 * success it updates the stored user, saves invite data under keys that end in the uid, and keeps
 * any invite code from the sign-up as pending in OutsideInviteManager. It then posts a LoginEvent
 * and tells the view. On error it calls showSignUpError(true).
 */
package com.ralrelio.zhizhi.main.login;

import android.text.TextUtils;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.model.login.SignUpModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.chat.OutsideInviteManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SignUpPresenter extends BasePresenter<LoginContract.View> {
    private static final String TAG = SignUpPresenter.class.getSimpleName();

    ApiService apiService;

    public SignUpPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    public void signUp(String nickname, String image, String typeId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("image", image);
        params.put("type_id", typeId);
        params.put("type", type);
        apiService.signUp(params)
                .setSuccessListener(new ApiRequest.SuccessListener<SignUpModel>() {
                    @Override
                    public void onSuccess(SignUpModel model) {
                        UserInfo userInfo = model.getUserinfo();
                        // Uses updateUserInfo rather than saveUserInfo, with no null check on
                        // userinfo. The uid-suffixed keys below are built after this update.
                        UserInfoManager.getInstance().updateUserInfo(userInfo);
                        PreferenceUtil.put(ApplicationLike.getAppContext(), "inviteCode" + UserInfoManager.getInstance().getCurrentUid(), model.getInviteCode());
                        PreferenceUtil.put(ApplicationLike.getAppContext(), "userCodeRestNum" + UserInfoManager.getInstance().getCurrentUid(), Integer.valueOf(model.getUserCodeRestNum()));
                        // The pending invite code is set only when the response carries a
                        // non-empty one; otherwise this method does not touch
                        // OutsideInviteManager.
                        if (!TextUtils.isEmpty(model.getSignUpInviteCode()))
                            OutsideInviteManager.getInstance().setPendingInviteCode(model.getSignUpInviteCode());
                        // Posted before onSignUpSuccess, so subscribers hear of the new session
                        // before the view reacts.
                        EventBus.getDefault().post(new LoginEvent());
                        view.onSignUpSuccess();

                    }
                })
                .setErrorListener(new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        view.showSignUpError(true);
                    }
                })
                .execute();
    }
}
