/*
 * Middle (neutral-side) emotion bubble that differs from ChatEmotionBaseView only by returning the
 * middle emotion layout from getResId.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;

public class ChatEmotionMiddleView extends ChatEmotionBaseView {
    public ChatEmotionMiddleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_emotion_message_middle;
    }

}
