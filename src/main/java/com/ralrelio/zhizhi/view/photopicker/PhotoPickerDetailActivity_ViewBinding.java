/*
 * Connects PhotoPickerDetailActivity to its layout. The constructor looks up each required view in
 * source by id and casts it into the matching activity field. It also gives the pick-number,
 * check, send and back views click listeners that call the activity's handlers. unbind reverses
 * this once, nulling the fields and detaching the listeners, and refuses a second call.
 */
package com.ralrelio.zhizhi.view.photopicker;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class PhotoPickerDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private PhotoPickerDetailActivity target;

  /**
   * The clickable views are kept here, apart from the activity fields, so unbind can still detach
   * their listeners after those fields are nulled.
   */
  private View sendView;

  private View backView;

  private View pickPhotoView;

  private View checkView;

  public PhotoPickerDetailActivity_ViewBinding(final PhotoPickerDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups fail when the id is absent from source, naming the field or method in
    // the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", DPViewPager.class);
    target.actionBarCL = Utils.findRequiredViewAsType(source, R.id.cl_action_bar, "field 'actionBarCL'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_pick_photo_number, "field 'pickNumberTV' and method 'clickPickPhoto'");
    target.pickNumberTV = Utils.castView(view, R.id.tv_pick_photo_number, "field 'pickNumberTV'", TextView.class);
    pickPhotoView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on the badge runs clickPickPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPickPhoto();
      }
    });
    target.previewRV = Utils.findRequiredViewAsType(source, R.id.rv_preview, "field 'previewRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.check_btn, "field 'checkBtn' and method 'clickCheck'");
    target.checkBtn = Utils.castView(view, R.id.check_btn, "field 'checkBtn'", LinearLayout.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCheck();
      }
    });
    target.checkIV = Utils.findRequiredViewAsType(source, R.id.check_img, "field 'checkIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'sendTV' and method 'clickSend'");
    target.sendTV = Utils.castView(view, R.id.tv_send, "field 'sendTV'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSend();
      }
    });
    target.rvBgIV = Utils.findRequiredViewAsType(source, R.id.iv_rv_bg, "field 'rvBgIV'", ImageView.class);
    target.fullLineIV = Utils.findRequiredViewAsType(source, R.id.iv_full_line, "field 'fullLineIV'", ImageView.class);
    // The back button has no activity field, only the clickBack handler, so this binding keeps it
    // only in backView.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoPickerDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so they do not keep the layout reachable.
    target.viewPager = null;
    target.actionBarCL = null;
    target.pickNumberTV = null;
    target.previewRV = null;
    target.checkBtn = null;
    target.checkIV = null;
    target.sendTV = null;
    target.rvBgIV = null;
    target.fullLineIV = null;

    // Removing each listener stops these views from calling back into the activity after
    // unbinding.
    sendView.setOnClickListener(null);
    sendView = null;
    backView.setOnClickListener(null);
    backView = null;
    pickPhotoView.setOnClickListener(null);
    pickPhotoView = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
