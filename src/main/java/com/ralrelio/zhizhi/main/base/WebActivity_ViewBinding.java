/*
 * ButterKnife binding for WebActivity, which ButterKnife.bind finds by class name. The constructor
 * fills webView, progressbarShelter and ivProgressbar from the given source view and routes
 * back_btn clicks to clickBack. unbind clears those fields and the click listener, and may run
 * only once.
 */
package com.ralrelio.zhizhi.main.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZWebView;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    private View backBtn;

    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field when the id is missing from
        // the layout, or when a typed lookup finds a view of the wrong type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZZWebView.class);
        target.progressbarShelter = Utils.findRequiredView(source, R.id.view_progressbar_shelter, "field 'progressbarShelter'");
        target.ivProgressbar = Utils.findRequiredViewAsType(source, R.id.iv_progressbar, "field 'ivProgressbar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'clickBack'");
        backBtn = view;
        // The debouncing listener ignores clicks that follow too closely, so a quick double tap
        // calls clickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        // A second unbind throws, which is why the activity base unbinds only once, in onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressbarShelter = null;
        target.ivProgressbar = null;

        // Removing the listener drops the button's reference to the activity.
        backBtn.setOnClickListener(null);
        backBtn = null;
    }
}
