/*
 * Runs phone-and-captcha login against ApiService: sendCaptcha requests a code, checkSignUpCaptcha
 * verifies one, and loginByCaptcha exchanges phone and code for a session. Each result goes back
 * to the attached view from the request's success or error listener. startCountdown keeps its
 * CaptchaCountDown in a field so that detachView can stop it. A successful login saves the user,
 * stores invite data under keys that end in the uid, and routes by gender.
 */
package com.ralrelio.zhizhi.main.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.login.CheckSignUpCaptchaModel;
import com.ralrelio.zhizhi.model.login.LoginModel;
import com.ralrelio.zhizhi.model.login.SendCaptchaModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.widget.countdown.CaptchaCountDown;
import com.ralrelio.zhizhi.widget.countdown.ResultCallback2;
import com.ralrelio.zhizhi.widget.countdown.VerificationCodeFilter;

import java.util.HashMap;
import java.util.Map;

public class LoginByCaptchaPresenter extends BasePresenter<LoginByCaptchaContract.View> {

    /**
     * Package-private so that LoginByCaptchaPresenter_MembersInjector can overwrite it after
     * construction.
     */
    ApiService apiService;

    private CaptchaCountDown countdown;

    public LoginByCaptchaPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        if (countdown != null) {
            countdown.stop();
        }

    }

    /**
     * Error toasts are turned off because failures go to view.showError instead. Register mode is
     * set from every response. On isSuccess the view gets the captcha format, plus a message
     * showing the code if the server returned it. Otherwise the server's text and leftTime go to
     * showCountdown.
     */
    public void sendCaptcha(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        apiService.sendCaptcha(params)
                .setShowErrorToast(false)
                .setSuccessListener(new ApiRequest.SuccessListener<SendCaptchaModel>() {
                    @Override
                    public void onSuccess(SendCaptchaModel response) {
                        view.setRegisterMode(response.isRegister());
                        if (response.getIsSuccess()) {
                            view.setCaptchaType(response.isCheckCode(), response.isPureNum());
                            if (!TextUtils.isEmpty(response.getCaptcha()))
                                view.showMessage("验证码：" + response.getCaptcha());
                        } else {
                            view.showCountdown(response.getText(), response.getLeftTime());
                        }
                    }
                })
                .setErrorListener(new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        view.showError(error.getMessage());
                    }
                })
                .execute();
    }

    /**
     * Sends the captcha as the credential beside username to the same login endpoint that password
     * login uses. A success without user info does nothing, and errors call showLoginError(true).
     */
    public void loginByCaptcha(String phone, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("captcha", captcha);
        apiService.login(params)
                .setSuccessListener(new ApiRequest.SuccessListener<LoginModel>() {
                    @Override
                    public void onSuccess(LoginModel response) {
                        UserInfo userInfo = response.getUserinfo();
                        if (userInfo != null) {
                            UserInfoManager.getInstance().saveUserInfo(userInfo);
                            // The key ends in the uid read after saveUserInfo. With a uid of 42
                            // the key is inviteCode42, and the next line writes userCodeRestNum42.
                            PreferenceUtil.put(ApplicationLike.getAppContext(), "inviteCode" + UserInfoManager.getInstance().getCurrentUid(), response.getInviteCode());
                            PreferenceUtil.put(ApplicationLike.getAppContext(), "userCodeRestNum" + UserInfoManager.getInstance().getCurrentUid(), Integer.valueOf(response.getUserCodeRestNum()));
                            // Same rule as StartActivity: gender -1 goes to gender setup instead
                            // of the main screen.
                            if (userInfo.getGender() == -1) {
                                view.navigateToGenderSetup();
                            } else {
                                view.navigateToMain();
                            }
                        }
                    }
                })
                .setErrorListener(new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        view.showLoginError(true);
                    }
                })
                .execute();
    }

    /**
     * Creates a CaptchaCountDown on the view's context, cast to Activity, and starts it; each
     * string it reports goes to showPhoneCode. A second call replaces the field, so detachView
     * stops only the latest countdown.
     */
    public void startCountdown() {
        countdown = new CaptchaCountDown((Activity) view.getContext2(), new ResultCallback2() {
            @Override
            public void onResult(String phoneNumber) {
                view.showPhoneCode(phoneNumber);
            }
        }, new VerificationCodeFilter(""));
        countdown.start();
    }

    /**
     * Any success response calls onCheckSuccess(true) without reading the model. Errors reuse
     * showLoginError(true), the same callback that login failures use.
     */
    public void checkSignUpCaptcha(String phone, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", captcha);
        apiService.checkCaptcha(params).setSuccessListener(new ApiRequest.SuccessListener<CheckSignUpCaptchaModel>() {
            @Override
            public void onSuccess(CheckSignUpCaptchaModel response) {
                view.onCheckSuccess(true);
            }
        }).setErrorListener(new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable error) {
                view.showLoginError(true);
            }
        }).execute();
    }

}
