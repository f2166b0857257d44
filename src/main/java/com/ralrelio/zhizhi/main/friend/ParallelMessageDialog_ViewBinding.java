/*
 * Sets ParallelMessageDialog's three text view fields from source, throwing if a required id is
 * missing, and wires debounced back-button clicks to clickBack. The back view is kept so unbind
 * can remove its listener.
 */
package com.ralrelio.zhizhi.main.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ParallelMessageDialog_ViewBinding implements Unbinder {
  private ParallelMessageDialog target;

  private View backButton;

  public ParallelMessageDialog_ViewBinding(final ParallelMessageDialog target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    backButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    ParallelMessageDialog target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTips = null;
    target.tvContent = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
