/*
 * Fallback bubble for unrecognised right-side content types; it overrides nothing, so it renders
 * exactly like a right text bubble.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

public class ChatUnknownRightView extends ChatTextRightView {

    public ChatUnknownRightView(Context context) {
        this(context, null);
    }

    public ChatUnknownRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatUnknownRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
