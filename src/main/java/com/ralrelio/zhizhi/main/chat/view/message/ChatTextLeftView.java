/*
 * Left-aligned text bubble. It supplies the left text layout and, after the base has set up the
 * text and color, applies the default left bubble background. mxlContent is bound from that
 * layout.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.MaxWidthLayout;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

public class ChatTextLeftView extends ChatTextBaseView {
    @BindView(R.id.mxl_content)
    MaxWidthLayout mxlContent;

    public ChatTextLeftView(Context context) {
        // The constructors chain down to the three-argument one, which passes null attributes and
        // a zero style by default.
        this(context, null);
    }

    public ChatTextLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTextLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_text_message_left;
    }

    @Override
    protected void initView() {
        super.initView();
        // Applied after super.initView; unlike the right view, the background never depends on
        // message extras.
        AdaptHelper.setAdaptiveBackground(rlBubble, R.drawable.talk_qp_left_default);
    }
}
