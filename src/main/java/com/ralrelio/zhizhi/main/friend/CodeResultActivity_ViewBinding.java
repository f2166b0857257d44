/*
 * Connects CodeResultActivity to its inflated views. The constructor looks up the result text view
 * and the back button in the source view, and wires a click on the button to the activity's
 * clickBackBtn. unbind reverses both steps.
 */
package com.ralrelio.zhizhi.main.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class CodeResultActivity_ViewBinding implements Unbinder {
    private CodeResultActivity target;

    private View btnBack;

    public CodeResultActivity_ViewBinding(final CodeResultActivity target, View source) {
        this.target = target;

        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBackBtn'");
        btnBack = view;
        // The debouncing base listener calls doClick, which forwards the tap to the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackBtn();
            }
        });
    }

    @Override
    public void unbind() {
        CodeResultActivity target = this.target;
        // unbind may run only once. The first call nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvResult = null;

        btnBack.setOnClickListener(null);
        btnBack = null;
    }
}
