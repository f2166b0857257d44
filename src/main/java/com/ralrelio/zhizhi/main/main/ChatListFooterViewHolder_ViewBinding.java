/*
 * Binds the chat-list footer holder's layout views into its fields, wires the cancel and
 * create-group buttons to debounced click handlers, and wires the invite-code tips text to a
 * long-press handler. The constructor does all lookups from the source view at once and fails if
 * any required id is absent. It keeps the three views that carry listeners in its own fields.
 * unbind reverses this exactly once: it clears the holder's view fields, then detaches and drops
 * those listeners.
 */
package com.ralrelio.zhizhi.main.main;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;

public class ChatListFooterViewHolder_ViewBinding implements Unbinder {
  private ChatListFooterViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on the cancel button; the two view
   * fields below exist for the same reason.
   */
  private View cancelView;

  private View createGroupView;

  private View inviteCodeTipsView;

  /**
   * Each required lookup throws if the id is not found in source, and the quoted description names
   * the field or method that needed it, so a layout that drops one of these ids fails here instead
   * of later with a null field.
   */
  public ChatListFooterViewHolder_ViewBinding(final ChatListFooterViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.clQuickCreateGroup = Utils.findRequiredViewAsType(source, R.id.cl_quick_create_group, "field 'clQuickCreateGroup'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'cancelBtn' and method 'onCancel'");
    target.cancelBtn = Utils.castView(view, R.id.btn_cancel, "field 'cancelBtn'", Button.class);
    cancelView = view;
    // The debouncing listener ignores a tap that arrives while a previous one is still pending, so
    // a quick double tap calls onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_group, "field 'createGroupBtn' and method 'onCreateGroup'");
    target.createGroupBtn = Utils.castView(view, R.id.btn_create_group, "field 'createGroupBtn'", Button.class);
    createGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateGroup();
      }
    });
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeTv'", TextView.class);
    target.quickCreateGroupRv = Utils.findRequiredViewAsType(source, R.id.rv_quick_create_group, "field 'quickCreateGroupRv'", RecyclerView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tipsTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.invite_friend_view, "field 'inviteFriendView'", InviteFriendView.class);
    view = Utils.findRequiredView(source, R.id.tv_invite_code_tips, "field 'tvInviteCodeTips' and method 'longClickTvInviteCodeTips'");
    target.tvInviteCodeTips = Utils.castView(view, R.id.tv_invite_code_tips, "field 'tvInviteCodeTips'", TextView.class);
    inviteCodeTipsView = view;
    // The handler's boolean goes straight back to Android: true marks the long press as consumed,
    // while false lets normal click handling follow.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClickTvInviteCodeTips();
      }
    });
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatListFooterViewHolder target = this.target;
    // Because target is cleared before anything else, a second unbind call hits this check and
    // throws instead of running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.clQuickCreateGroup = null;
    target.cancelBtn = null;
    target.createGroupBtn = null;
    target.noticeTv = null;
    target.quickCreateGroupRv = null;
    target.tipsTv = null;
    target.lineView = null;
    target.inviteFriendView = null;
    target.tvInviteCodeTips = null;
    target.ivBg = null;

    // The anonymous listeners hold the holder, so detaching them stops the views from keeping it
    // reachable after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    createGroupView.setOnClickListener(null);
    createGroupView = null;
    inviteCodeTipsView.setOnLongClickListener(null);
    inviteCodeTipsView = null;
  }
}
