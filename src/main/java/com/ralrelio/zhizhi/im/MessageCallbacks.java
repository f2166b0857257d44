/*
 * Groups the listener interfaces that messaging, friend and group calls report through, so a
 * caller implements only the shape it needs. Most pair a success method with an onError that
 * carries an integer code and text. The message-list callbacks report failure with no detail.
 * StatusCallback adds onResult, which reports an outcome flag with text alongside its error
 * method.
 */
package com.ralrelio.zhizhi.im;

import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.model.friend.FriendApply;

import java.util.List;

public class MessageCallbacks {
    /**
     * Reports a loaded message list together with two flags, hasPending and hasMore; onFailure
     * carries no code or reason.
     */
    public interface MessageListCallback {
        void onSuccess(List<ZZMessage> list, boolean hasPending, boolean hasMore);

        void onFailure();
    }

    public interface MessagePageCallback {
        void onSuccess(List<ZZMessage> list, boolean hasMore);

        void onFailure();
    }

    /**
     * MessageSender implements this once and hands it to ImManager. onProgress may fire many times
     * before onSent or onError. Error codes 4, 1001, 1002 and 1314 end a message, while any other
     * code queues it for resend.
     */
    public interface SendCallback {
        void onSent(ZZMessage message);

        void onProgress(ZZMessage message, int percent);

        void onError(ZZMessage message, int errorCode, String errorMessage);
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface ConnectCallback {
        void onError(int errorCode, String errorMessage);

        void onSuccess();
    }

    public interface RequestCallback {
        void onError(int errorCode, String errorMessage);

        void onSuccess();
    }

    public interface StatusCallback {
        void onResult(boolean success, String errorMessage);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Receives percent values and then onComplete; it has no error method.
     */
    public interface ProgressCallback {
        void onProgress(int percent);

        void onComplete();

    }

    public interface LoginCallback {
        void onError(int errorCode, String errorMessage);

        void onSuccess();
    }

    public interface LogoutCallback {
        void onError(int errorCode, String errorMessage);

        void onSuccess();
    }

    public interface FriendApplyListCallback {
        void onSuccess(List<FriendApply> applyList);

    }

    public interface DiscussionListCallback {
        void onSuccess(List<ZZDiscussion> discussionList);

    }

    public interface FailureCallback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }

    public interface SyncCallback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }


    public interface DiscussionCallback {
        void onSuccess(ZZDiscussion discussion);

        void onError(int errorCode, String errorMessage);
    }

    public interface TextResultCallback {
        void onSuccess(String text);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * A friend apply answered with a result flag and message, as StatusCallback.
     */
    public interface AddFriendCallback extends StatusCallback {
    }

    /**
     * Removing members from a group, as SyncCallback.
     */
    public interface KickCallback extends SyncCallback {
    }
}
