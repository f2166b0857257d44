/*
 * Connects PhotoPickerActivity's annotated fields and its back-button method to views inside the
 * given root view. The constructor looks up the content layout, the status-bar placeholder and the
 * title bar. It then attaches a debounced click listener to the back button, which forwards to
 * clickBack. unbind clears these references and detaches the listener, and it throws if the
 * bindings were already cleared.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class PhotoPickerActivity_ViewBinding implements Unbinder {
    private PhotoPickerActivity activity;
    private View                viewBackBtn;

    public PhotoPickerActivity_ViewBinding(final PhotoPickerActivity activity, View source) {
        this.activity = activity;
        // A missing id or a view of the wrong type makes these lookups throw, naming the field
        // that was being bound.
        activity.contentRl = Utils.findRequiredViewAsType(source, R.id.rl_content,
                "field 'contentRl'", RelativeLayout.class);
        activity.statusBarPlaceView = Utils.findRequiredView(source, R.id.view_status_bar_place,
                "field 'statusBarPlaceView'");
        activity.layoutTitleBar = Utils.findRequiredViewAsType(source,R.id.layout_title_bar,
                "field 'layoutTitleBar'",RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.back_btn, "method 'clickBack'");
        viewBackBtn = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not send
        // back-press handling twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoPickerActivity activity = this.activity;
        // A null activity means unbind already ran, so repeating the call fails instead of passing
        // unnoticed.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.contentRl = null;
        activity.statusBarPlaceView = null;
        activity.layoutTitleBar = null;

        // Detaching the listener releases the anonymous class, which holds the activity.
        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
    }
}
