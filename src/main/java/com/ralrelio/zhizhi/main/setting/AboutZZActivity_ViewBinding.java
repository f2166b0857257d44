/*
 * Binds AboutZZActivity's views into its fields and connects the update text and the back button
 * to clickUpdate and clickBack through debounced listeners. unbind can be called once; it clears
 * the six view fields and detaches both listeners.
 */
package com.ralrelio.zhizhi.main.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class AboutZZActivity_ViewBinding implements Unbinder {
  private AboutZZActivity target;

  /**
   * Held so unbind can detach the click listener; backView is kept for the same reason.
   */
  private View updateView;

  private View backView;

  public AboutZZActivity_ViewBinding(final AboutZZActivity target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'clickUpdate'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUpdate();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.viewGrayProgress = Utils.findRequiredView(source, R.id.view_gray, "field 'viewGrayProgress'");
    target.viewYellowProgress = Utils.findRequiredView(source, R.id.view_yellow, "field 'viewYellowProgress'");
    // The back button has no field in the activity, so it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AboutZZActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvUpdate = null;
    target.tvStatus = null;
    target.tvProgress = null;
    target.viewGrayProgress = null;
    target.viewYellowProgress = null;

    // Removing the anonymous listeners ends the views' references to the activity.
    updateView.setOnClickListener(null);
    updateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
