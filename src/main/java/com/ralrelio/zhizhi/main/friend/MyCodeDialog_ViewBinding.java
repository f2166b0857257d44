/*
 * Binds MyCodeDialog's three view fields and back button from source, throwing if any required id
 * is absent, and routes debounced back-button clicks to clickBack. unbind clears them once; the
 * back view is kept in a field so its listener can be removed.
 */
package com.ralrelio.zhizhi.main.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.InviteShareView;

public class MyCodeDialog_ViewBinding implements Unbinder {
  private MyCodeDialog target;

  private View backButton;

  public MyCodeDialog_ViewBinding(MyCodeDialog target, View source) {
    this.target = target;

    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.inviteShareView = Utils.findRequiredViewAsType(source, R.id.invite_share_view, "field 'inviteShareView'", InviteShareView.class);
    backButton = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    MyCodeDialog target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCode = null;
    target.tvNickname = null;
    target.inviteShareView = null;

    // Removing the listener drops the callback's reference to the dialog.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
