/*
 * Writes a presenter straight into an SHPullDownPresenterActivity's presenter field, which
 * afterInit attaches if it is non-null.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;

public final class PresenterBinder<T extends BasePresenter> {

    public static <T extends BasePresenter> void bindPresenter(SHPullDownPresenterActivity<T> target, T presenter) {
        target.presenter = presenter;
    }
}
