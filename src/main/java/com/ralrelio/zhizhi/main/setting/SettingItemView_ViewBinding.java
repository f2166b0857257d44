/*
 * Looks up each of SettingItemView's five child views by id and assigns them to its fields, then
 * nulls them on unbind.
 */
package com.ralrelio.zhizhi.main.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.widget.switchbutton.SwitchButton;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all five ids.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.noticeIv = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'noticeIv'", ImageView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    SettingItemView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.noticeIv = null;
    target.switchBtn = null;
  }
}
