/*
 * Left image bubble that inflates the left image layout.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;

public class ChatImageLeftView extends ChatImageBaseView {

    public ChatImageLeftView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_image_message_left;
    }

    /**
     * Progress values passed in are ignored for left-side images.
     */
    @Override
    public void updateProgress(int progress) {
    }

    /**
     * No failure state is shown for left-side images.
     */
    @Override
    void showFailed() {
    }

}
