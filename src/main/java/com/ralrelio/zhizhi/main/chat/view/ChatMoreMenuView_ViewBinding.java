/*
 * Attaches a debounced click listener to the required report button that calls the target's
 * clickReport, and keeps the button so unbind can remove the listener. unbind clears the target
 * first and throws if called again.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatMoreMenuView_ViewBinding implements Unbinder {
    private ChatMoreMenuView target;

    private View reportView;

    public ChatMoreMenuView_ViewBinding(final ChatMoreMenuView target, View source) {
        this.target = target;

        View view;
        // Only a method is bound to this id, so no field of the target is set.
        view = Utils.findRequiredView(source, R.id.btn_report, "method 'clickReport'");
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReport();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        reportView.setOnClickListener(null);
        reportView = null;
    }
}
