/*
 * Gives a BasePresenterActivity its presenter by writing the activity's presenter field directly,
 * through one static generic method.
 */
package com.ralrelio.zhizhi.main.base;

import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;

public final class PresenterBinder<T extends BasePresenter> {

    public static <T extends BasePresenter> void attachPresenter(BasePresenterActivity<T> activity, T presenter) {
        activity.presenter = presenter;
    }

}
