/*
 * Middle text bubble that inflates the middle text layout and, after the base setup, picks its
 * bubble background from the conversation type and the message side.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

public class ChatTextMiddleView extends ChatTextBaseView {

    public ChatTextMiddleView(Context context) {
        this(context, null);
    }

    public ChatTextMiddleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTextMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_text_message_middle;
    }

    @Override
    protected void initView() {
        super.initView();
        // The alternate zi background applies only outside private conversations when the extra's
        // side equals "1". Comparing from String.valueOf(1) keeps a null side from throwing. For
        // example, a non-private message with side "1" gets the zi drawable, while a private one
        // always gets the default.
        if (message.getConvType() != ZZMessage.ConvType.PRIVATE && message.getMsgExtra() != null && String.valueOf(1).equals(message.getMsgExtra().getSide())) {
            AdaptHelper.setAdaptiveBackground(rlBubble, R.drawable.talk_qp_middle_zi_default);
        } else {
            AdaptHelper.setAdaptiveBackground(rlBubble, R.drawable.talk_qp_middle_default);
        }

    }
}
