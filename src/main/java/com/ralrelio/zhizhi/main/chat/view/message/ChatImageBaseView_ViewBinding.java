/*
 * Butter Knife binder for ChatImageBaseView. After the base binder runs, it finds ivImage and
 * overdueIv by id and casts them to ZZFrescoImageView and ImageView. unbind clears them and then
 * calls super.unbind. Subclass binders call this constructor first.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZFrescoImageView;

public class ChatImageBaseView_ViewBinding extends ChatMessageBaseView_ViewBinding {
  private ChatImageBaseView target;

  public ChatImageBaseView_ViewBinding(ChatImageBaseView target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ZZFrescoImageView.class);
    target.overdueIv = Utils.findRequiredViewAsType(source, R.id.overdue_img, "field 'overdueIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatImageBaseView target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.overdueIv = null;

    super.unbind();
  }
}
