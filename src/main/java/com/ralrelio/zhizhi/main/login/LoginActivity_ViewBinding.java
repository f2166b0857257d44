/*
 * Binds LoginActivity's views to its fields and its two clickable views to clickSendCaptcha and
 * clickPasswordLogin. The constructor looks every view up in the given root and throws if one is
 * missing, while unbind clears the fields and listeners and may run once only.
 */
package com.ralrelio.zhizhi.main.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.widget.text.CountdownTextView;
import com.ralrelio.zhizhi.widget.text.VerificationCodeInput;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View view_tv_send_captcha;
  private View view_tv_password_login;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // The text names the field and method, so a missing view fails with a message saying which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.tv_send_captcha, "field 'tvSendCaptcha' and method 'clickSendCaptcha'");
    target.tvSendCaptcha = Utils.castView(view, R.id.tv_send_captcha, "field 'tvSendCaptcha'", CountdownTextView.class);
    view_tv_send_captcha = view;
    // A debouncing listener drops a rapid repeat click, on top of the running-countdown check in
    // clickSendCaptcha.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendCaptcha();
      }
    });
    target.vciCode = Utils.findRequiredViewAsType(source, R.id.vci_code, "field 'vciCode'", VerificationCodeInput.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_password_login, "method 'clickPasswordLogin'");
    view_tv_password_login = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPasswordLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.tvSendCaptcha = null;
    target.vciCode = null;
    target.tvError = null;

    // The listeners are removed first; they capture target and would otherwise keep calling into
    // the activity.
    view_tv_send_captcha.setOnClickListener(null);
    view_tv_send_captcha = null;
    view_tv_password_login.setOnClickListener(null);
    view_tv_password_login = null;
  }
}
