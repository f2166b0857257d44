/*
 * Binds the container, animation image and duration text, and routes container clicks to
 * clickPlayVoice through a debouncing listener. The container is kept so its listener can be
 * removed on unbind. The parent binding is unbound last.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class ChatVoiceBaseView_ViewBinding extends ChatMessageBaseView_ViewBinding {
  private ChatVoiceBaseView view;

  private View containerView;

  public ChatVoiceBaseView_ViewBinding(final ChatVoiceBaseView target, View source) {
    super(target, source);

    this.view = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_container, "field 'rlContainer' and method 'clickPlayVoice'");
    target.rlContainer = Utils.castView(view, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    containerView = view;
    // Butterknife's debouncing listener ignores repeated clicks until it re-enables itself on the
    // next main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlayVoice();
      }
    });
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'ivAnim'", ZZImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatVoiceBaseView target = this.view;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.view = null;

    target.rlContainer = null;
    target.ivAnim = null;
    target.tvTime = null;

    // Removing the listener drops the anonymous listener's hold on the target view.
    containerView.setOnClickListener(null);
    containerView = null;

    // Base message fields are released after this class's own fields and listener.
    super.unbind();
  }
}
