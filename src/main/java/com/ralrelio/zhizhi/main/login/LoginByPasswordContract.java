/*
 * Navigation callbacks that LoginByPasswordPresenter uses after a successful login.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public interface LoginByPasswordContract {
interface View extends MvpView {
        void navigateToMain();

    void navigateToGenderSetup();
}
}
