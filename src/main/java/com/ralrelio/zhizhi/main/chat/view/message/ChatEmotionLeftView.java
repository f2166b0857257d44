/*
 * Left-hand emotion bubble that inflates the left emotion layout and otherwise keeps all of its
 * setup, including initView, from ChatEmotionBaseView.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;

public class ChatEmotionLeftView extends ChatEmotionBaseView {

    public ChatEmotionLeftView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_emotion_message_left;
    }
}
