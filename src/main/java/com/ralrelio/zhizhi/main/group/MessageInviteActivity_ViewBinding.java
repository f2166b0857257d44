/*
 * Binds MessageInviteActivity's refresh layout, contact list and placeholder from its layout by
 * id. It also attaches a debounced click on btn_back that calls clickBack, and unbind undoes both.
 * The back view is held in viewBack only so that unbind can remove its listener.
 */
package com.ralrelio.zhizhi.main.group;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;

public class MessageInviteActivity_ViewBinding implements Unbinder {
    private MessageInviteActivity target;

    private View viewBack;

    public MessageInviteActivity_ViewBinding(final MessageInviteActivity target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The cast requires rv_user to be an IndexFastScrollRecyclerView, whose index-bar methods
        // initContactList calls.
        target.rvUser = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rvUser'", IndexFastScrollRecyclerView.class);
        target.clPlaceHolder = Utils.findRequiredViewAsType(source, R.id.cl_place_holder, "field 'clPlaceHolder'", ConstraintLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        MessageInviteActivity target = this.target;
        // unbind works only once: a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rvUser = null;
        target.clPlaceHolder = null;

        // Removing the listener drops the activity reference held by the listener's closure.
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
