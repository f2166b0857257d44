/*
 * Assigns the four child views of ConnectStatusView from the inflated source. There are no
 * listeners, so unbind only nulls the fields, and it throws if called twice.
 */
package com.ralrelio.zhizhi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ConnectStatusView_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which guards against clearing the bindings twice.
   */
  private ConnectStatusView target;

  public ConnectStatusView_ViewBinding(ConnectStatusView target, View source) {
    this.target = target;

    target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectStatusView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llError = null;
    target.llLoading = null;
    target.ivLoading = null;
    target.tvLoading = null;
  }
}
