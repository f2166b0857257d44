/*
 * ButterKnife binder that fills PhotoPickerItemView's two image fields from the inflated view tree
 * and clears them again on unbind.
 */
package com.ralrelio.zhizhi.view.photopicker.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class PhotoPickerItemView_ViewBinding implements Unbinder {
  private PhotoPickerItemView target;

  public PhotoPickerItemView_ViewBinding(PhotoPickerItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view found is not an ImageView.
    target.previewIV = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'previewIV'", ImageView.class);
    target.selectedBoxIV = Utils.findRequiredViewAsType(source, R.id.iv_selected_box, "field 'selectedBoxIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoPickerItemView target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewIV = null;
    target.selectedBoxIV = null;
  }
}
