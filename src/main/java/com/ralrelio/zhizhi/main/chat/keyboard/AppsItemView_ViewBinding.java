/*
 * Fills AppsItemView's ivIcon and tvName by looking up iv_icon and tv_name in the source view, and
 * unbind clears them again. unbind works once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class AppsItemView_ViewBinding implements Unbinder {
  private AppsItemView target;

  public AppsItemView_ViewBinding(AppsItemView target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ZZImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    AppsItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
