/*
 * Binds `CommonGroupListActivity`'s title and list fields and routes back-button clicks to
 * `clickBtnBack` through a debouncing listener. The back button has no field, so only its view is
 * kept, which lets `unbind` remove the listener. Binding fails if a view is missing or of the
 * wrong type.
 */
package com.ralrelio.zhizhi.main.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class CommonGroupListActivity_ViewBinding implements Unbinder {
    private CommonGroupListActivity target;

    private View viewBtnBack;

    public CommonGroupListActivity_ViewBinding(final CommonGroupListActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvCommonGroup = Utils.findRequiredViewAsType(source, R.id.rv_common_group, "field 'rvCommonGroup'", RecyclerView.class);
        // The description names only the method, because this view is used for its click and is
        // not stored on the activity.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBtnBack'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnBack();
            }
        });
    }

    /**
     * Clears the fields and the back listener so the views stop referencing the activity. A second
     * call throws because `target` has already been nulled.
     */
    @Override
    public void unbind() {
        CommonGroupListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvCommonGroup = null;

        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
