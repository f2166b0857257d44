/*
 * Binds InviteFriendView's six view fields from source and wires the top image and the click area
 * to clickTopBtn and clickBottomBtn through debounced listeners. Those two views are both fields
 * and click targets, so each is fetched once with findRequiredView and cast to ImageView; the
 * binding keeps them to clear their listeners in unbind, which may run only once.
 */
package com.ralrelio.zhizhi.main.friend.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class InviteFriendView_ViewBinding implements Unbinder {
  private InviteFriendView target;

  private View clickAreaView;

  private View inviteBackgroundView;

  public InviteFriendView_ViewBinding(final InviteFriendView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_invite_with_background, "field 'inviteWithBackgroundIv' and method 'clickTopBtn'");
    // castView throws if the view is not an ImageView, naming the field in its message.
    target.inviteWithBackgroundIv = Utils.castView(view, R.id.iv_invite_with_background, "field 'inviteWithBackgroundIv'", ImageView.class);
    inviteBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopBtn();
      }
    });
    target.iconTopIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_top, "field 'iconTopIv'", ImageView.class);
    target.inviteTypeTopTv = Utils.findRequiredViewAsType(source, R.id.tv_invite_type_top, "field 'inviteTypeTopTv'", TextView.class);
    // The same local is reused for the second view, so the first was saved to inviteBackgroundView
    // above.
    view = Utils.findRequiredView(source, R.id.iv_click_area, "field 'clickAreaIv' and method 'clickBottomBtn'");
    target.clickAreaIv = Utils.castView(view, R.id.iv_click_area, "field 'clickAreaIv'", ImageView.class);
    clickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomBtn();
      }
    });
    target.iconBottom = Utils.findRequiredViewAsType(source, R.id.iv_icon_bottom, "field 'iconBottom'", ImageView.class);
    target.getInviteTypeBottomTv = Utils.findRequiredViewAsType(source, R.id.tv_invite_type_bottom, "field 'getInviteTypeBottomTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteFriendView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteWithBackgroundIv = null;
    target.iconTopIv = null;
    target.inviteTypeTopTv = null;
    target.clickAreaIv = null;
    target.iconBottom = null;
    target.getInviteTypeBottomTv = null;

    // Listeners are removed so the views no longer reach the target through the callbacks.
    inviteBackgroundView.setOnClickListener(null);
    inviteBackgroundView = null;
    clickAreaView.setOnClickListener(null);
    clickAreaView = null;
  }
}
