/*
 * Left parallel-event bubble that only supplies the left layout for ChatParallelBaseView.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;

public class ChatParallelLeftView extends ChatParallelBaseView {

    public ChatParallelLeftView(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_parallel_message_left;
    }
}
