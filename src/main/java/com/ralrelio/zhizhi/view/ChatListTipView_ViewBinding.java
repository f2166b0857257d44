/*
 * Assigns ChatListTipView's root and badge fields from the inflated layout and sends root clicks
 * to clickRoot. unbind clears both fields and the listener, and a second call throws.
 */
package com.ralrelio.zhizhi.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatListTipView_ViewBinding implements Unbinder {
  private ChatListTipView target;

  private View rlRootView;

  public ChatListTipView_ViewBinding(final ChatListTipView target, View source) {
    this.target = target;

    View view;
    // The root view is both a bound field and the click source, so it is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'clickRoot'");
    target.rlRoot = Utils.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    rlRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot();
      }
    });
    // The badge has no listener, so only its field is cleared later.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatListTipView target = this.target;
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.tvTips = null;

    rlRootView.setOnClickListener(null);
    rlRootView = null;
  }
}
