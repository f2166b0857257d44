/*
 * Binds MyCodeActivity's four display views into its fields and routes the back button to
 * clickBack through a debounced listener. unbind may be called once; it clears those fields and
 * detaches the listener.
 */
package com.ralrelio.zhizhi.main.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class MyCodeActivity_ViewBinding implements Unbinder {
    private MyCodeActivity target;

    private View backView;

    public MyCodeActivity_ViewBinding(final MyCodeActivity target, View source) {
        this.target = target;

        View view;
        target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
        target.inviteShareView = Utils.findRequiredViewAsType(source, R.id.invite_share_view, "field 'inviteShareView'", InviteShareView.class);
        // Only the click handler needs this view, so it is stored in backView rather than in a
        // field of the activity.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        MyCodeActivity target = this.target;
        // Since target is cleared on the next line, a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCode = null;
        target.ivAvatar = null;
        target.tvNickname = null;
        target.inviteShareView = null;

        // Detaching the listener drops the view's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
