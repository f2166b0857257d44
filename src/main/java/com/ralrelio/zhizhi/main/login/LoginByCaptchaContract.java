/*
 * Declares the callbacks a captcha-login screen implements so that LoginByCaptchaPresenter can
 * report captcha sending, countdowns, checks, errors and navigation.
 */
package com.ralrelio.zhizhi.main.login;

import android.content.Context;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public interface LoginByCaptchaContract {
    interface View extends MvpView {

        void showMessage(String message);

        void showCountdown(String text, int leftTime);

        void setCaptchaType(boolean chechCode, boolean pureNum);

        void setRegisterMode(boolean isRegister);

        void showPhoneCode(String phoneCode);

        void onCheckSuccess(boolean isSuccess);

        void showError(String message);

        void showLoginError(boolean showToast);

        void navigateToMain();

        void navigateToGenderSetup();

        /**
         * startCountdown casts this Context to Activity, so implementations must return an
         * Activity.
         */
        Context getContext2();
    }

}
