/*
 * Right link bubble with the same constructor chain as the left one, passing null attributes and
 * default style 0 down to ChatLinkBaseView.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

public class ChatLinkRightView extends ChatLinkBaseView {
    public ChatLinkRightView(Context context) {
        this(context, null);
    }

    public ChatLinkRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLinkRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResId() {
        return 0;
    }

}
