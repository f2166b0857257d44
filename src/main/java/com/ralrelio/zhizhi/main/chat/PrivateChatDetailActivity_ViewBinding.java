/*
 * Connects PrivateChatDetailActivity to its layout using ButterKnife. The constructor looks up
 * each view by id in source, assigns the avatar, name and add-member fields, and attaches
 * debounced click listeners that call the avatar, add-member, back and report handlers. Each
 * clickable view is kept in a field so that unbind can detach its listener. unbind then clears the
 * activity's fields and drops the target.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class PrivateChatDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind sees this and throws.
     */
    private PrivateChatDetailActivity target;
    private View viewAvatar;
    private View viewAddMember;
    private View viewBack;
    private View viewReport;

    public PrivateChatDetailActivity_ViewBinding(final PrivateChatDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception thrown when the id is missing from the
        // layout. The same view fills the field and gets the click listener.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'avatarView' and method 'onClickAvatar'");
        target.avatarView = Utils.castView(view, R.id.iv_avatar, "field 'avatarView'", RoundedAvatarView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAvatar();
            }
        });
        // The name view is looked up for the field only and gets no listener.
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'nameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_add_member, "field 'addMemberIv' and method 'onClickAddMember'");
        target.addMemberIv = Utils.castView(view, R.id.iv_add_member, "field 'addMemberIv'", RoundedAvatarView.class);
        viewAddMember = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddMember();
            }
        });
        // The back and report views get listeners but are not stored in activity fields.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_report, "method 'onClickReport'");
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickReport();
            }
        });
    }

    @Override
    public void unbind() {
        PrivateChatDetailActivity target = this.target;
        // Guards against unbinding twice. The target is nulled before the fields are cleared, so a
        // later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.nameTv = null;
        target.addMemberIv = null;

        // Each listener is removed before its reference is dropped, so the views stop calling into
        // the activity.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewAddMember.setOnClickListener(null);
        viewAddMember = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
    }
}
