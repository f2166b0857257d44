/*
 * Binds FriendApplyActivity's list and empty-state text to their view ids and connects the back
 * button to clickBack. unbind clears both fields and removes the button's listener. Every lookup
 * is required, so a layout without any of these ids fails while the binding is built.
 */
package com.ralrelio.zhizhi.main.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class FriendApplyActivity_ViewBinding implements Unbinder {
    private FriendApplyActivity target;

    private View btnBack;

    public FriendApplyActivity_ViewBinding(final FriendApplyActivity target, View source) {
        this.target = target;

        target.rvEmotion = Utils.findRequiredViewAsType(source, R.id.rv_emotion, "field 'rvEmotion'", RecyclerView.class);
        target.noApplyTV = Utils.findRequiredViewAsType(source, R.id.tv_no_apply, "field 'noApplyTV'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        btnBack = view;
        // A tap goes through the debouncing base listener into doClick, which calls the activity's
        // clickBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        FriendApplyActivity target = this.target;
        // A second unbind throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvEmotion = null;
        target.noApplyTV = null;

        btnBack.setOnClickListener(null);
        btnBack = null;
    }
}
