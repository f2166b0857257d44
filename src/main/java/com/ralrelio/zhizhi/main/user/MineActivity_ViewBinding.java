/*
 * Binds MineActivity's views in ButterKnife style. The constructor looks up each id in source,
 * casts it into the target's field, sends btn_finish clicks to clickFinish and sends iv_cover long
 * presses to longClickIvCover. unbind nulls those fields, removes both listeners and may be called
 * only once.
 */
package com.ralrelio.zhizhi.main.user;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.UserPageView;
import com.ralrelio.zhizhi.view.ZZImageView;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  private View btnFinishView;

  private View coverView;

  /**
   * Each findRequired call fails when its id is missing from source; the quoted text names the
   * field or method in that failure.
   */
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'clickFinish'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", ImageButton.class);
    btnFinishView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so clickFinish is not called
    // twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    target.viewUserPage = Utils.findRequiredViewAsType(source, R.id.user_page_view, "field 'viewUserPage'", UserPageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cover, "field 'coverIv' and method 'longClickIvCover'");
    target.coverIv = Utils.castView(view, R.id.iv_cover, "field 'coverIv'", ZZImageView.class);
    // Kept so unbind can detach the long-click listener after target.coverIv has been cleared.
    coverView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passes through longClickIvCover's return value, which is true, so the press is consumed.
        return target.longClickIvCover();
      }
    });
    target.ivShade = Utils.findRequiredViewAsType(source, R.id.iv_shade, "field 'ivShade'", ImageView.class);
    target.ivTipEditCover = Utils.findRequiredViewAsType(source, R.id.iv_tip_edit_cover, "field 'ivTipEditCover'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MineActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFinish = null;
    target.viewUserPage = null;
    target.coverIv = null;
    target.ivShade = null;
    target.ivTipEditCover = null;

    // Detaches the listeners so the views no longer hold a reference to the unbound activity.
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    coverView.setOnLongClickListener(null);
    coverView = null;
  }
}
