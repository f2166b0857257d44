/*
 * Activity base that links an optional presenter to this view, attaching it in afterInit and
 * detaching it in onDestroy.
 */
package com.ralrelio.zhizhi.main.base;

import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public abstract class BasePresenterActivity<T extends BasePresenter> extends BaseActivity implements MvpView {
    protected T presenter;

    /**
     * presenter must be assigned in initViews or earlier, since afterInit runs right after
     * initViews in onCreate; a null presenter is skipped.
     */
    @Override
    protected void afterInit() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy() clears the view bindings before the presenter is detached.
        super.onDestroy();
        if (presenter != null) {
            //解除与view绑定
            presenter.detachView();
        }
    }
}
