/*
 * ButterKnife binding for ZZShareDialog. The constructor looks up five required views by id,
 * assigns them to the dialog's fields, and wires the cancel view to clickCancel through a
 * debouncing listener. unbind clears those fields and the click listener. It may run only once: a
 * second call throws IllegalStateException.
 */
package com.ralrelio.zhizhi.utils.share;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

import eightbitlab.com.blurview.BlurView;

public class ZZShareDialog_ViewBinding implements Unbinder {
  private ZZShareDialog target;

  private View cancelView;

  public ZZShareDialog_ViewBinding(final ZZShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so the layout must contain all five ids.
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurView.class);
    target.ivBgShade = Utils.findRequiredViewAsType(source, R.id.iv_bg_shade, "field 'ivBgShade'", ImageView.class);
    target.ivScreenShot = Utils.findRequiredViewAsType(source, R.id.iv_screen_shot, "field 'ivScreenShot'", ImageView.class);
    target.clBottomSheet = Utils.findRequiredViewAsType(source, R.id.cl_bottom_sheet, "field 'clBottomSheet'", ConstraintLayout.class);
    target.rvShare = Utils.findRequiredViewAsType(source, R.id.rv_share, "field 'rvShare'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    cancelView = view;
    // The debouncing listener ignores clicks that follow another one too quickly, so rapid taps on
    // cancel run clickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ZZShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are reset is what makes a repeated unbind hit the
    // exception above.
    this.target = null;

    target.blurView = null;
    target.ivBgShade = null;
    target.ivScreenShot = null;
    target.clBottomSheet = null;
    target.rvShare = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
