/*
 * Drives the friend-apply screen through ImManager: each action calls it asynchronously and
 * reports back to the attached view from the callbacks. Accepting and adding show the shared
 * loading dialog first and hide it in every callback path, before notifying the view or toasting
 * the error message. Both report the apply's getId() value, not a user id, so the view can match
 * the row.
 */
package com.ralrelio.zhizhi.main.friend;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.model.friend.FriendApply;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.List;

public class FriendPresenter extends BasePresenter<FriendContract.FriendView> {

    /**
     * Only success is handled; the list goes to the view as received.
     */
    public void loadApplyList() {
        ImManager.getInstance().getFriendApplies(new MessageCallbacks.FriendApplyListCallback() {
            @Override
            public void onSuccess(List<FriendApply> list) {
                view.showFriendApplies(list);
            }
        });
    }

    public void acceptFriendApply(FriendApply apply) {
        // Id and sender uid are copied to final locals before the async call so the anonymous
        // callback can use them.
        final String id = apply.getId();
        final long fromUid = apply.getFromUid();
        LoadingDialogManager.getInstance().showDefaultLoading();
        ImManager.getInstance().acceptFriendApply(apply, new MessageCallbacks.FailureCallback() {
            @Override
            public void onSuccess() {
                // 将朋友状态更新为“已是朋友”
                ZZFriend friend = ImManager.getInstance().getFriendWithStatus(String.valueOf(fromUid));
                // The record is looked up by the sender uid as a decimal string, flagged as a
                // friend and written back through updateFriend.
                friend.setIsFriend(true);
                ImManager.getInstance().updateFriend(friend);
                LoadingDialogManager.getInstance().hideDefaultLoading();
                view.onApplyAccepted(id);
            }

            @Override
            public void onError(int code, String msg) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), msg);
            }
        });
    }

    public void addFriend(FriendApply apply) {
        final String id = apply.getId();
        LoadingDialogManager.getInstance().showDefaultLoading();
        // Sends a request to the apply's sender with its source and an empty third argument;
        // onResult reports onFriendAdded whether result is true or false.
        ImManager.getInstance().applyFriend(apply.getFromUid(), apply.getSource(), "", new MessageCallbacks.AddFriendCallback() {
            @Override
            public void onError(int code, String msg) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), msg);
            }

            @Override
            public void onResult(boolean result, String msg) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                view.onFriendAdded(id);
            }
        });
    }
}
