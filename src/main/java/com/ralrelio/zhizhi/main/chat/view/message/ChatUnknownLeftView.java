/*
 * Fallback bubble for unrecognised left-side content types; it overrides nothing, so it renders
 * exactly like a left text bubble.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

public class ChatUnknownLeftView extends ChatTextLeftView {

    public ChatUnknownLeftView(Context context) {
        this(context, null);
    }

    public ChatUnknownLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatUnknownLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
