/*
 * Butter Knife binder for ChatEmotionBaseView, layered on the base binder. The super constructor
 * binds the inherited views first. ivEmotion is then looked up, cast to ZZImageView, and given a
 * click listener that calls clickEmotion. unbind clears this class's field and listener before
 * handing over to super.unbind.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ZZImageView;

public class ChatEmotionBaseView_ViewBinding extends ChatMessageBaseView_ViewBinding {
  private ChatEmotionBaseView target;

  private View emotionView;

  public ChatEmotionBaseView_ViewBinding(final ChatEmotionBaseView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_emotion, "field 'ivEmotion' and method 'clickEmotion'");
    target.ivEmotion = Utils.castView(view, R.id.iv_emotion, "field 'ivEmotion'", ZZImageView.class);
    emotionView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // clickEmotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmotion();
      }
    });
  }

  @Override
  public void unbind() {
    ChatEmotionBaseView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmotion = null;

    // Removing the listener drops the anonymous handler that holds the target.
    emotionView.setOnClickListener(null);
    emotionView = null;

    super.unbind();
  }
}
