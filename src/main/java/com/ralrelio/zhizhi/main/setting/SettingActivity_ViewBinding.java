/*
 * Finds SettingActivity's list view and back button in the inflated layout, routes back clicks to
 * clickBack, and clears both references on unbind.
 */
package com.ralrelio.zhizhi.main.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View backButtonView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.rvSetting = Utils.findRequiredViewAsType(source, R.id.rv_setting, "field 'rvSetting'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    backButtonView = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive before the current one has
    // been handled, then calls clickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSetting = null;

    // Removing the listener releases the anonymous listener's reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
