/*
 * Binds the two AppsItemView children of a SimpleAppsGridView and routes their clicks to
 * clickItem1 and clickItem2. Each found view is kept so unbind can detach its click listener.
 * unbind clears the target's fields and the kept views, and may run only once.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class SimpleAppsGridView_ViewBinding implements Unbinder {
    private SimpleAppsGridView target;

    private View item1View;
    private View item2View;

    public SimpleAppsGridView_ViewBinding(final SimpleAppsGridView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and castView then checks the type; each
        // message names the field and handler.
        view = Utils.findRequiredView(source, R.id.aiv1, "field 'aiv1' and method 'clickItem1'");
        target.aiv1 = Utils.castView(view, R.id.aiv1, "field 'aiv1'", AppsItemView.class);
        item1View = view;

        // The debouncing listener ignores repeat clicks in quick succession, so rapid taps call
        // clickItem1 once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickItem1();
            }
        });

        view = Utils.findRequiredView(source, R.id.aiv2, "field 'aiv2' and method 'clickItem2'");
        target.aiv2 = Utils.castView(view, R.id.aiv2, "field 'aiv2'", AppsItemView.class);
        item2View = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickItem2();
            }
        });
    }

    @Override
    public void unbind() {
        SimpleAppsGridView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aiv1 = null;
        target.aiv2 = null;

        // Removing the listener frees the anonymous class, which holds a reference to target.
        item1View.setOnClickListener(null);
        item1View = null;

        item2View.setOnClickListener(null);
        item2View = null;

    }
}
