/*
 * Butter Knife binder for ChatImageMiddleView. It lets ChatImageBaseView_ViewBinding bind the
 * image views, then finds the progress label and the shade by id. unbind nulls these two and then
 * calls super.unbind, which clears the inherited fields.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatImageMiddleView_ViewBinding extends ChatImageBaseView_ViewBinding {
  private ChatImageMiddleView target;

  public ChatImageMiddleView_ViewBinding(ChatImageMiddleView target, View source) {
    super(target, source);

    this.target = target;

    target.progressText = Utils.findRequiredViewAsType(source, R.id.upload_pregress_text, "field 'progressText'", TextView.class);
    target.shadeLoadingView = Utils.findRequiredView(source, R.id.view_shade_loading, "field 'shadeLoadingView'");
  }

  @Override
  public void unbind() {
    ChatImageMiddleView target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressText = null;
    target.shadeLoadingView = null;

    super.unbind();
  }
}
