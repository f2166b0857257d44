/*
 * Fills ChatImageCatalogActivity's status-bar spacer and image grid, and sends taps on both the
 * back text and the back icon to clickBack. unbind clears those fields and detaches both
 * listeners. A second unbind call throws because the target is already null.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatImageCatalogActivity_ViewBinding implements Unbinder {
    private ChatImageCatalogActivity target;

    private View viewTvBack;
    private View viewIvBack;

    public ChatImageCatalogActivity_ViewBinding(final ChatImageCatalogActivity target, View source) {
        this.target = target;

        View view;
        target.statusBarPlaceView = Utils.findRequiredView(source, R.id.view_status_bar_place, "field 'statusBarPlaceView'");
        target.rvImageList = Utils.findRequiredViewAsType(source, R.id.rv_image_list, "field 'rvImageList'", RecyclerView.class);
        // tv_back and iv_back have no activity fields. They are kept in this class only so unbind
        // can remove their listeners.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'clickBack'");
        viewTvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        ChatImageCatalogActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so calling unbind again fails at the null check instead of
        // touching views that are already released.
        this.target = null;

        target.statusBarPlaceView = null;
        target.rvImageList = null;

        // Removing the listeners means neither back view still holds a callback into the activity.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
