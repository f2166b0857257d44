/*
 * Looks up the activity's views by id, assigns them to its fields, and wires click handlers for
 * the code input, the confirm button and the root layout; unbind undoes all of it. Each required
 * lookup throws if the id is missing or the view has another type, so the layout must contain
 * every id listed here. Clicks pass through DebouncingOnClickListener, which suppresses rapid
 * repeat clicks.
 */
package com.ralrelio.zhizhi.main.login.invite;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.keyboard.ZZKeyBoard;
import com.ralrelio.zhizhi.widget.text.VerificationCodeInput;

public class InviteCodeActivity_ViewBinding implements Unbinder {
  private InviteCodeActivity target;

  private View verInputView;

  private View btnSureView;

  private View rootView;

  public InviteCodeActivity_ViewBinding(final InviteCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ver_input, "field 'verInput' and method 'clickVerInput'");
    target.verInput = Utils.castView(view, R.id.ver_input, "field 'verInput'", VerificationCodeInput.class);
    // The clickable views are kept here so unbind can remove their listeners later.
    verInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVerInput();
      }
    });
    target.zzKeyBoard = Utils.findRequiredViewAsType(source, R.id.view_keyboard, "field 'zzKeyBoard'", ZZKeyBoard.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'clickBtnSure'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSure();
      }
    });
    target.llLoginSuccess = Utils.findRequiredViewAsType(source, R.id.ll_login_success, "field 'llLoginSuccess'", LinearLayout.class);
    target.ivLoginSuccess = Utils.findRequiredViewAsType(source, R.id.iv_login_success, "field 'ivLoginSuccess'", ImageView.class);
    // The root layout gets only a click handler and no field in the activity.
    view = Utils.findRequiredView(source, R.id.cl_root, "method 'clickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    InviteCodeActivity target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the views from the activity; the listeners are removed below so
    // the views no longer call back into it.
    target.tvTitle = null;
    target.verInput = null;
    target.zzKeyBoard = null;
    target.btnSure = null;
    target.llLoginSuccess = null;
    target.ivLoginSuccess = null;

    verInputView.setOnClickListener(null);
    verInputView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
