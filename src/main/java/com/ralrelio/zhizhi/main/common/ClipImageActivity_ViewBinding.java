/*
 * Connects ClipImageActivity's annotated fields and click methods to views inside the given root
 * view. The constructor looks up the clip layout and the title text and assigns them to the
 * activity's fields. It then attaches debounced click listeners to the back icon and the confirm
 * button, which forward to clickIvBack and clickBtnSure. unbind clears all of these references and
 * listeners, and it may run only once.
 */
package com.ralrelio.zhizhi.main.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.Image.clip.ClipViewLayout;

public class ClipImageActivity_ViewBinding implements Unbinder {
    private ClipImageActivity activity;
    /**
     * The clickable views are kept here so that unbind can detach their listeners later.
     */
    private View viewIvBack;
    private View viewBtnSure;

    public ClipImageActivity_ViewBinding(final ClipImageActivity activity, View source) {
        this.activity = activity;
        // These lookups throw if a required id is missing from the layout or has the wrong type;
        // the text names the field that failed.
        activity.clipViewLayout = Utils.findRequiredViewAsType(source, R.id.clip_view_layout, "field 'clipViewLayout'", ClipViewLayout.class);
        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickIvBack'");
        viewIvBack = view;
        // The debouncing listener drops rapid repeat taps, so a double tap cannot run finish or
        // the save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.clickIvBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sure, "method 'clickBtnSure'");
        viewBtnSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.clickBtnSure();
            }
        });
    }

    @Override
    public void unbind() {
        ClipImageActivity activity = this.activity;
        // A null activity means unbind has already run, so a second call fails loudly instead of
        // silently doing nothing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.clipViewLayout = null;
        activity.tvTitle = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBtnSure.setOnClickListener(null);
        viewBtnSure = null;
    }
}
