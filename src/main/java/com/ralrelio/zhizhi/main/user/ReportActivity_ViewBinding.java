/*
 * ButterKnife binding for ReportActivity. It assigns the list, result image, result text and tips
 * views from source, and routes back-button clicks through a debouncing listener to clickBack.
 * unbind clears those fields and detaches the listener, and it throws if called a second time.
 */
package com.ralrelio.zhizhi.main.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ReportActivity_ViewBinding implements Unbinder {
    private ReportActivity target;

    private View viewBack;

    public ReportActivity_ViewBinding(final ReportActivity target, View source) {
        this.target = target;

        View view;
        target.rvReportList = Utils.findRequiredViewAsType(source, R.id.rv_report_list, "field 'rvReportList'", RecyclerView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        // Only btn_back gets a listener here; row taps are wired by the adapter, not by this
        // binding.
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
        ReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvReportList = null;
        target.ivResult = null;
        target.tvResult = null;
        target.tvTips = null;

        // The stored viewBack is the only way to reach this listener after binding, which is why
        // the constructor keeps it.
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
