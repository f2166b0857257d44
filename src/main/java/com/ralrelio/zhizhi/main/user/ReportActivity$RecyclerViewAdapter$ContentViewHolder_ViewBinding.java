/*
 * Binds the tv_content text view of one report list row into its view holder, and unbind clears
 * that field again. Unbinding twice throws IllegalStateException.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ReportActivity$RecyclerViewAdapter$ContentViewHolder_ViewBinding implements Unbinder {
    private ReportActivity.RecyclerViewAdapter.ContentViewHolder target;

    public ReportActivity$RecyclerViewAdapter$ContentViewHolder_ViewBinding(ReportActivity.RecyclerViewAdapter.ContentViewHolder target, View source) {
        this.target = target;

        // Throws if the row layout lacks a tv_content TextView.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportActivity.RecyclerViewAdapter.ContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
    }
}
