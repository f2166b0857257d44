/*
 * Wires ChatMessageBaseView's progress bar, failure icon and avatar from the inflated source and
 * routes avatar taps to clickAvatar through a debouncing listener. A missing view or wrong type
 * throws while binding; unbind clears the fields and the click listener and throws if called
 * twice.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class ChatMessageBaseView_ViewBinding implements Unbinder {
    private ChatMessageBaseView target;

    private View avatarView;

    public ChatMessageBaseView_ViewBinding(final ChatMessageBaseView target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_send, "field 'progressBar'", ProgressBar.class);
        target.failImg = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'failImg'", ImageView.class);
        // One lookup serves both the avatar field and the click handler, and the view is kept so
        // unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.avatar_message, "field 'avatar' and method 'clickAvatar'");
        target.avatar = Utils.castView(view, R.id.avatar_message, "field 'avatar'", RoundedAvatarView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar();
            }
        });
    }

    @Override
    public void unbind() {
        ChatMessageBaseView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.failImg = null;
        target.avatar = null;

        // Removing the listener drops the anonymous listener's reference to target.
        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
