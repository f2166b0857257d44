/*
 * View callbacks that SignUpPresenter uses to report whether sign-up succeeded or failed.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public class LoginContract {
    interface View extends MvpView {
        void onSignUpSuccess();

        void showSignUpError(boolean showToast);
    }
}
