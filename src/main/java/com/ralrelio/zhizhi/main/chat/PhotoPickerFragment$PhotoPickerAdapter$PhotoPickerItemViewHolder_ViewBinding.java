/*
 * Attaches a photo-grid cell holder to its four views and later releases them. The constructor
 * looks up the image, the check mark, the numbered badge background and the number text under the
 * given root view, and fails if any one is absent. It keeps the holder so that unbind can clear
 * the same four fields.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class PhotoPickerFragment$PhotoPickerAdapter$PhotoPickerItemViewHolder_ViewBinding implements Unbinder {
  private PhotoPickerFragment.PhotoPickerAdapter.PhotoPickerItemViewHolder target;

  public PhotoPickerFragment$PhotoPickerAdapter$PhotoPickerItemViewHolder_ViewBinding(PhotoPickerFragment.PhotoPickerAdapter.PhotoPickerItemViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ZZImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.ivTvCheckBg = Utils.findRequiredViewAsType(source, R.id.iv_tv_check_bg, "field 'ivTvCheckBg'", ImageView.class);
    target.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tvCheck'", TextView.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local before target is reset to null, so its fields can still be
    // cleared afterwards. A second unbind finds target null and throws.
    PhotoPickerFragment.PhotoPickerAdapter.PhotoPickerItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.ivCheck = null;
    target.ivTvCheckBg = null;
    target.tvCheck = null;
  }
}
