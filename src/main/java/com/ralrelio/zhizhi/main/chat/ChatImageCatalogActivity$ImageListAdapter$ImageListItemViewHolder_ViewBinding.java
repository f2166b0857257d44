/*
 * Fills the image view and error icon of one catalog grid cell into its view holder, and clears
 * them again on unbind. The constructor fails with an exception if either id is missing from the
 * cell view, or if iv_img is not a ZZImageView. Calling unbind a second time throws.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class ChatImageCatalogActivity$ImageListAdapter$ImageListItemViewHolder_ViewBinding implements Unbinder {
  private ChatImageCatalogActivity.ImageListAdapter.ImageListItemViewHolder target;

  public ChatImageCatalogActivity$ImageListAdapter$ImageListItemViewHolder_ViewBinding(
      ChatImageCatalogActivity.ImageListAdapter.ImageListItemViewHolder target, View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ZZImageView.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatImageCatalogActivity.ImageListAdapter.ImageListItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the holder's fields, so a repeated unbind fails at the null
    // check above.
    this.target = null;

    target.ivImg = null;
    target.ivError = null;
  }
}
