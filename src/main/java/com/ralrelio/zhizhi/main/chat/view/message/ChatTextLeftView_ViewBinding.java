/*
 * Adds the mxlContent binding on top of the text base bindings. Unbind clears it before delegating
 * to the parent binding.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.MaxWidthLayout;

public class ChatTextLeftView_ViewBinding extends ChatTextBaseView_ViewBinding {
  private ChatTextLeftView view;

  public ChatTextLeftView_ViewBinding(ChatTextLeftView target, View source) {
    super(target, source);

    this.view = target;

    target.mxlContent = Utils.findRequiredViewAsType(source, R.id.mxl_content, "field 'mxlContent'", MaxWidthLayout.class);
  }

  @Override
  public void unbind() {
    ChatTextLeftView target = this.view;
    // A second unbind throws here, because the first call nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.view = null;

    target.mxlContent = null;

    // Parent fields are released after this class's own field.
    super.unbind();
  }
}
