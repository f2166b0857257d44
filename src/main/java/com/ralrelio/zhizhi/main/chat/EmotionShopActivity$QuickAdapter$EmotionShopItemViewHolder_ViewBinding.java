/*
 * ButterKnife view binding for one emoticon grid card: the constructor fills the holder's five
 * view fields from the inflated item view, and unbind nulls them again. The holder's constructor
 * reaches this class through ButterKnife.bind, which finds it by the holder's binary class name
 * with "_ViewBinding" appended.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class EmotionShopActivity$QuickAdapter$EmotionShopItemViewHolder_ViewBinding implements Unbinder {
  private EmotionShopActivity.QuickAdapter.EmotionShopItemViewHolder target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so the item layout
   * must contain all five ids.
   */
  public EmotionShopActivity$QuickAdapter$EmotionShopItemViewHolder_ViewBinding(
      EmotionShopActivity.QuickAdapter.EmotionShopItemViewHolder target, View source) {
    this.target = target;

    target.ctlCardRoot = Utils.findRequiredViewAsType(source, R.id.ctl_card_root, "field 'ctlCardRoot'", ConstraintLayout.class);
    target.glLeft = Utils.findRequiredViewAsType(source, R.id.gl_left, "field 'glLeft'", Guideline.class);
    target.glRight = Utils.findRequiredViewAsType(source, R.id.gl_right, "field 'glRight'", Guideline.class);
    target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.iv_emotion, "field 'ivEmotion'", ZZImageView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmotionShopActivity.QuickAdapter.EmotionShopItemViewHolder target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctlCardRoot = null;
    target.glLeft = null;
    target.glRight = null;
    target.ivEmotion = null;
    target.ivCollect = null;
  }
}
