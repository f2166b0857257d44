/*
 * ButterKnife binding for OutsideInviteGroupDialog. The constructor looks up each required view in
 * source, assigns the dialog's fields, and attaches click listeners that call addToGroup,
 * clickBack and clickRoot. The views that carry listeners are kept so that unbind can detach them
 * and clear the dialog's fields afterwards.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class OutsideInviteGroupDialog_ViewBinding implements Unbinder {
    private OutsideInviteGroupDialog target;

    private View viewAddOrChat;
    private View viewBack;
    private View viewRoot;

    public OutsideInviteGroupDialog_ViewBinding(final OutsideInviteGroupDialog target, View source) {
        this.target = target;

        // The shared view variable holds each listener-bearing view just long enough to cast it
        // and keep a reference. findRequiredView throws if an id is missing from the layout, and
        // the quoted text names the field or method involved.
        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_add_or_chat, "field 'llAddOrChat' and method 'addToGroup'");
        target.llAddOrChat = Utils.castView(view, R.id.ll_add_or_chat, "field 'llAddOrChat'", LinearLayout.class);
        viewAddOrChat = view;
        // DebouncingOnClickListener drops repeat clicks delivered in quick succession, so a double
        // tap on the join button does not start two joins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addToGroup();
            }
        });
        target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
        target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_root, "method 'clickRoot'");
        viewRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRoot();
            }
        });
    }

    @Override
    public void unbind() {
        OutsideInviteGroupDialog target = this.target;
        // A second call throws, because target is nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvNickname = null;
        target.llAddOrChat = null;
        target.tvBtn = null;
        target.ivBtn = null;

        viewAddOrChat.setOnClickListener(null);
        viewAddOrChat = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRoot.setOnClickListener(null);
        viewRoot = null;
    }
}
