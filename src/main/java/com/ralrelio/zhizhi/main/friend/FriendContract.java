/*
 * Declares the callbacks a friend-apply screen implements: FriendPresenter passes it the apply
 * list and, after adding or accepting, the apply's getId() value.
 */
package com.ralrelio.zhizhi.main.friend;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;
import com.ralrelio.zhizhi.model.friend.FriendApply;

import java.util.List;

public interface FriendContract {

    interface FriendView extends MvpView {

        /**
         * 显示添加好友请求列表
         */
        void showFriendApplies(List<FriendApply> applies);

        void onFriendAdded(String applyUid);

        void onApplyAccepted(String id);
    }
}
