/*
 * Butter Knife binding that fills SHPullDownFragment's contentView from the source view and clears
 * it on unbind.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class SHPullDownFragment_ViewBinding implements Unbinder {
  private SHPullDownFragment target;

  public SHPullDownFragment_ViewBinding(SHPullDownFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not a RelativeLayout.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.pull_down_content_view, "field 'contentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SHPullDownFragment target = this.target;
    // A second unbind throws, because the target reference is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}
