/*
 * MVP view contract for the group screen; it declares no methods.
 */
package com.ralrelio.zhizhi.main.group;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public interface GroupView extends MvpView {
}
