/*
 * Binds ZZCodeDialog's QR image and name text fields from its layout and routes taps on the close
 * icon to clickClose through a debouncing listener. unbind, allowed once, clears both fields and
 * detaches that listener.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ZZCodeDialog_ViewBinding implements Unbinder {
  private ZZCodeDialog target;

  private View closeView;

  public ZZCodeDialog_ViewBinding(final ZZCodeDialog target, View source) {
    this.target = target;

    View view;
    target.zzCodeIV = Utils.findRequiredViewAsType(source, R.id.iv_zz_code, "field 'zzCodeIV'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTV'", TextView.class);
    // The close icon has no field on the dialog, so closeView is the only reference unbind has to
    // it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  public void unbind() {
    ZZCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zzCodeIV = null;
    target.nameTV = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
