/*
 * Finds the six views ParallelEditView marks with @BindView by id and assigns them to its fields;
 * a missing id or a wrong type raises an error naming the field. unbind nulls those fields and
 * throws IllegalStateException if called a second time.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ParallelEditView_ViewBinding implements Unbinder {
    private ParallelEditView target;

    public ParallelEditView_ViewBinding(ParallelEditView target, View source) {
        this.target = target;

        target.noticeParallelTV = Utils.findRequiredViewAsType(source, R.id.tv_notice_parallel, "field 'noticeParallelTV'", TextView.class);
        target.parallelET = Utils.findRequiredViewAsType(source, R.id.et_parallel, "field 'parallelET'", EditText.class);
        target.noContentTV = Utils.findRequiredViewAsType(source, R.id.tv_no_content, "field 'noContentTV'", TextView.class);
        target.textCountTV = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'textCountTV'", TextView.class);
        target.countDownNoticeTV = Utils.findRequiredViewAsType(source, R.id.tv_count_down_notice, "field 'countDownNoticeTV'", TextView.class);
        target.countDownTV = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'countDownTV'", TextView.class);
    }

    @Override
    public void unbind() {
        ParallelEditView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so a repeated unbind is caught by the guard above.
        this.target = null;

        target.noticeParallelTV = null;
        target.parallelET = null;
        target.noContentTV = null;
        target.textCountTV = null;
        target.countDownNoticeTV = null;
        target.countDownTV = null;
    }
}
