/*
 * Wires the views of a UserActivity's layout into the activity's fields and attaches its click
 * handlers, then undoes both on unbind. The constructor looks up each id under source, casts the
 * view to the field's type and stores it on the target. Four of those views (back, avatar,
 * add-or-chat, more) also get a click listener that calls the matching target method, and each is
 * kept in a private field. unbind must come after the constructor and only once: it nulls the
 * target's view fields and detaches those four listeners.
 */
package com.ralrelio.zhizhi.main.user;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null; that null is how a second unbind call
   * is detected.
   */
  private UserActivity target;

  /**
   * Kept, like the next three fields, only so unbind can remove the listener set on this view.
   */
  private View btnBackView;

  private View avatarView;

  private View llAddOrChatView;

  private View moreBtnView;

  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails at once with an exception whose message uses
    // the quoted field description, so the layout and the activity's fields must stay in step.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'clickBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    btnBackView = view;
    // The debouncing listener drops further clicks until the main thread has re-enabled it after
    // the last one, so a fast double tap calls clickBack once; the same holds for the three
    // listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'avatarView' and method 'clickAvatar'");
    target.avatarView = Utils.castView(view, R.id.iv_avatar, "field 'avatarView'", RoundedAvatarView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_show_name, "field 'nameView'", ZZNameView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.tvBirthdayName = Utils.findRequiredViewAsType(source, R.id.tv_birthday_name, "field 'tvBirthdayName'", TextView.class);
    target.tvBirthdayNum = Utils.findRequiredViewAsType(source, R.id.tv_birthday_num, "field 'tvBirthdayNum'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ZZImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_or_chat, "field 'llAddOrChat' and method 'clickBtn'");
    target.llAddOrChat = Utils.castView(view, R.id.ll_add_or_chat, "field 'llAddOrChat'", LinearLayout.class);
    llAddOrChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'moreBtn' and method 'clickMore'");
    target.moreBtn = Utils.castView(view, R.id.btn_more, "field 'moreBtn'", ImageButton.class);
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    target.contentBg = Utils.findRequiredViewAsType(source, R.id.iv_content_bg, "field 'contentBg'", ImageView.class);
    target.shadeIv = Utils.findRequiredViewAsType(source, R.id.iv_shade, "field 'shadeIv'", ImageView.class);
    // Looked up without a cast, so this field takes the view as a plain View.
    target.viewSplitLine = Utils.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
    target.tvTitleGroup = Utils.findRequiredViewAsType(source, R.id.tv_title_group, "field 'tvTitleGroup'", TextView.class);
    target.rvCommonGroup = Utils.findRequiredViewAsType(source, R.id.rv_common_group, "field 'rvCommonGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // Because this.target is cleared before any other work, a repeated call stops at this check
    // instead of touching state that is already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed even while the activity object lives on.
    target.clRoot = null;
    target.btnBack = null;
    target.avatarView = null;
    target.nameView = null;
    target.tvNickname = null;
    target.ivGender = null;
    target.tvSignature = null;
    target.tvBirthdayName = null;
    target.tvBirthdayNum = null;
    target.ivBg = null;
    target.llAddOrChat = null;
    target.tvBtn = null;
    target.ivBtn = null;
    target.moreBtn = null;
    target.contentBg = null;
    target.shadeIv = null;
    target.viewSplitLine = null;
    target.tvTitleGroup = null;
    target.rvCommonGroup = null;

    // The anonymous listeners capture target, so removing them breaks the views' hold on the
    // activity. These four fields are non-null here, because the constructor either set all of
    // them or threw.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    llAddOrChatView.setOnClickListener(null);
    llAddOrChatView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
