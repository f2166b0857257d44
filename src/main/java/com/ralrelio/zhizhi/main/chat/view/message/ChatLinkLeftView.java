/*
 * Left link bubble whose one- and two-argument constructors chain down to the three-argument form
 * with null attributes and style 0, the only constructor ChatLinkBaseView offers.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

public class ChatLinkLeftView extends ChatLinkBaseView {

    public ChatLinkLeftView(Context context) {
        this(context, null);
    }

    public ChatLinkLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLinkLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResId() {
        return 0;
    }

}
