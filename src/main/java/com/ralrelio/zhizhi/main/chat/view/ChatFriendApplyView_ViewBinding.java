/*
 * Finds the required invite view in the source view and assigns it to the target's field. unbind
 * clears that field and may run only once.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;

public class ChatFriendApplyView_ViewBinding implements Unbinder {
    private ChatFriendApplyView target;

    public ChatFriendApplyView_ViewBinding(ChatFriendApplyView target, View source) {
        this.target = target;

        target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.invite_friend_view, "field 'inviteFriendView'", InviteFriendView.class);
    }

    @Override
    public void unbind() {
        ChatFriendApplyView target = this.target;
        // A second unbind finds the reference already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inviteFriendView = null;
    }
}
