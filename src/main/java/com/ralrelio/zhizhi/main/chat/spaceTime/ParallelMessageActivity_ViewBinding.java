/*
 * Connects ParallelMessageActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches click listeners that call onClickNext,
 * onClickSend and onClickBack. unbind reverses all of this and can run only once, because it nulls
 * target and a second call throws.
 */
package com.ralrelio.zhizhi.main.chat.spaceTime;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.view.ParallelEditView;

public class ParallelMessageActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses null to detect a repeated call.
     */
    private ParallelMessageActivity target;
    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View nextView;
    private View sendView;
    private View backView;

    /**
     * The Utils.findRequired calls fail when a view is absent or of the wrong type; the quoted
     * text names the field or method for that error.
     */
    public ParallelMessageActivity_ViewBinding(final ParallelMessageActivity parallelMessageActivity, View view) {
        this.target = parallelMessageActivity;
        parallelMessageActivity.bgYellowIV = Utils.findRequiredViewAsType(view, R.id.iv_bg_yellow, "field 'bgYellowIV'", ImageView.class);
        parallelMessageActivity.bgBlueIV = Utils.findRequiredViewAsType(view, R.id.iv_bg_blue, "field 'bgBlueIV'", ImageView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_next, "field 'nextBtn' and method 'onClickNext'");
        parallelMessageActivity.nextBtn = Utils.castView(findRequiredView, R.id.btn_next, "field 'nextBtn'", Button.class);
        this.nextView = findRequiredView;
        // DebouncingOnClickListener drops rapid repeat clicks before calling the handler.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                parallelMessageActivity.onClickNext();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.btn_send, "field 'sendBtn' and method 'onClickSend'");
        parallelMessageActivity.sendBtn = Utils.castView(findRequiredView2, R.id.btn_send, "field 'sendBtn'", Button.class);
        this.sendView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                parallelMessageActivity.onClickSend();
            }
        });
        parallelMessageActivity.firstParallelEditView = Utils.findRequiredViewAsType(view, R.id.pev_first, "field 'firstParallelEditView'", ParallelEditView.class);
        parallelMessageActivity.secondParallelEditView = Utils.findRequiredViewAsType(view, R.id.pev_second, "field 'secondParallelEditView'", ParallelEditView.class);
        // The back button is looked up only to attach its click listener; no field holds it.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.btn_back, "method 'onClickBack'");
        this.backView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                parallelMessageActivity.onClickBack();
            }
        });
    }

    @Override
    public void unbind() {
        ParallelMessageActivity parallelMessageActivity = this.target;
        if (parallelMessageActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        parallelMessageActivity.bgYellowIV = null;
        parallelMessageActivity.bgBlueIV = null;
        parallelMessageActivity.nextBtn = null;
        parallelMessageActivity.sendBtn = null;
        parallelMessageActivity.firstParallelEditView = null;
        parallelMessageActivity.secondParallelEditView = null;
        // Removing the listeners drops the references they hold to the activity.
        this.nextView.setOnClickListener(null);
        this.nextView = null;
        this.sendView.setOnClickListener(null);
        this.sendView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
