/*
 * Binds InviteShareView's three share buttons, their labels and icons, and the tips text from its
 * view tree through ButterKnife, and wires each button to its click method on the target. The
 * constructor fills the target's fields, so they are usable only after it has run. unbind reverses
 * it by clearing those fields and the click listeners, and it may run only once.
 */
package com.ralrelio.zhizhi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ralrelio.zhizhi.R;

public class InviteShareView_ViewBinding implements Unbinder {
  private InviteShareView target;

  private View view_btn_wechat;
  private View view_btn_qq;
  /**
   * The button views are kept here so unbind can still remove their click listeners after the
   * target's fields are cleared.
   */
  private View view_btn_one;

  public InviteShareView_ViewBinding(InviteShareView target) {
    // The target is also the root searched for ids, since InviteShareView is itself a View.
    this(target, target);
  }

  public InviteShareView_ViewBinding(final InviteShareView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is not in the view tree, and
    // castView does the same when the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.btn_wechat, "field 'btnWechat' and method 'clickWeChat'");
    target.btnWechat = Utils.castView(view, R.id.btn_wechat, "field 'btnWechat'", LinearLayout.class);
    view_btn_wechat = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap starts the share
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qq, "field 'btnQQ' and method 'clickQQ'");
    target.btnQQ = Utils.castView(view, R.id.btn_qq, "field 'btnQQ'", LinearLayout.class);
    view_btn_qq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_one, "field 'btnOne' and method 'clickIvOne'");
    target.btnOne = Utils.castView(view, R.id.btn_one, "field 'btnOne'", LinearLayout.class);
    view_btn_one = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIvOne();
      }
    });
    target.tvWeChat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWeChat'", TextView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQQ'", TextView.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.ivWeChat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWeChat'", ImageView.class);
    target.ivQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'ivOne'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteShareView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWechat = null;
    target.btnQQ = null;
    target.btnOne = null;
    target.tvWeChat = null;
    target.tvQQ = null;
    target.tvOne = null;
    target.ivWeChat = null;
    target.ivQQ = null;
    target.ivOne = null;
    target.tvTips = null;

    // Removing the listeners drops the views' references to them, and through them to target.
    view_btn_wechat.setOnClickListener(null);
    view_btn_wechat = null;
    view_btn_qq.setOnClickListener(null);
    view_btn_qq = null;
    view_btn_one.setOnClickListener(null);
    view_btn_one = null;
  }
}
