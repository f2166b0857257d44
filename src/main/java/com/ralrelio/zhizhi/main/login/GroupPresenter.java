/*
 * Presenter typed to GroupView; it adds no members of its own to BasePresenter.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.main.group.GroupView;

public class GroupPresenter extends BasePresenter<GroupView> {
}
