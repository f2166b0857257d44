/*
 * Binds LoginByPasswordActivity's phone, password and button fields to views found by id in
 * source, and sends button clicks to clickSure through a debouncing listener. unbind undoes this
 * once by clearing the fields and the click listener; a second call throws IllegalStateException.
 */
package com.ralrelio.zhizhi.main.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.widget.text.GradientBottomLineEditText;

public class LoginByPasswordActivity_ViewBinding implements Unbinder {
  private LoginByPasswordActivity target;

  /**
   * Kept so that unbind can remove the click listener after the target reference is cleared.
   */
  private View clickSureView;

  public LoginByPasswordActivity_ViewBinding(final LoginByPasswordActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", GradientBottomLineEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", GradientBottomLineEditText.class);
    // Looked up once as a plain View because it feeds both the btnSure field and the click
    // binding; the description names both in case the view is missing.
    View view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'clickSure'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    clickSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a repeated unbind fails at the check
    // above.
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.btnSure = null;

    clickSureView.setOnClickListener(null);
    clickSureView = null;
  }
}
