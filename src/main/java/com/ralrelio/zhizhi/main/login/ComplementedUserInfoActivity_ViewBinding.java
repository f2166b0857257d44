/*
 * Binds the activity's views to its fields by id and routes clicks on the avatar and the confirm
 * button to clickIvAvatar and clickBtnSure. unbind undoes all of it. A missing view, or one of the
 * wrong type, fails during binding with the field name in the message.
 */
package com.ralrelio.zhizhi.main.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedImageView;

public class ComplementedUserInfoActivity_ViewBinding implements Unbinder {
  private ComplementedUserInfoActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the fields are
   * cleared.
   */
  private View view_btn_sure;
  private View view_iv_avatar;

  public ComplementedUserInfoActivity_ViewBinding(ComplementedUserInfoActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // is built.
    this(target, target.getWindow().getDecorView());
  }

  public ComplementedUserInfoActivity_ViewBinding(final ComplementedUserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivLoginSuccess = Utils.findRequiredViewAsType(source, R.id.iv_login_success, "field 'ivLoginSuccess'", ImageView.class);
    target.llLoginSuccess = Utils.findRequiredViewAsType(source, R.id.ll_login_success, "field 'llLoginSuccess'", LinearLayout.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'clickIvAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    view_iv_avatar = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIvAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'clickBtnSure'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view_btn_sure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSure();
      }
    });
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplementedUserInfoActivity target = this.target;
    // A second unbind throws rather than silently doing nothing, because target is nulled on the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoginSuccess = null;
    target.llLoginSuccess = null;
    target.tvAvatar = null;
    target.etName = null;
    target.ivAvatar = null;
    target.btnSure = null;
    target.ivPlus = null;
    target.tvTitle = null;

    view_btn_sure.setOnClickListener(null);
    view_btn_sure = null;
    view_iv_avatar.setOnClickListener(null);
    view_iv_avatar = null;
  }
}
