/*
 * Attaches the fragment's photo RecyclerView from the given root view and clears it on unbind.
 * unbind can run only once: a second call finds target null and throws.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class PhotoPickerFragment_ViewBinding implements Unbinder {
  private PhotoPickerFragment target;

  public PhotoPickerFragment_ViewBinding(PhotoPickerFragment target, View source) {
    this.target = target;

    target.rvPhotoPicker = Utils.findRequiredViewAsType(source, R.id.rv_photo_picker, "field 'rvPhotoPicker'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhotoPicker = null;
  }
}
