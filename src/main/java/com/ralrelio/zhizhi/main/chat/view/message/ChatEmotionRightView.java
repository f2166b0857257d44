/*
 * Right-hand emotion bubble that only supplies the right emotion layout for ChatEmotionBaseView to
 * inflate.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;

public class ChatEmotionRightView extends ChatEmotionBaseView {
    public ChatEmotionRightView(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_emotion_message_right;
    }

}
