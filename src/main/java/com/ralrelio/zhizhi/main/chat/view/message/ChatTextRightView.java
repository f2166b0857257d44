/*
 * Right-side text bubble. It supplies the right text layout and picks its bubble background from
 * the message extra's side value after the base initialization has run.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.MaxWidthLayout;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

public class ChatTextRightView extends ChatTextBaseView {

    @BindView(R.id.mxl_content)
    MaxWidthLayout mxlContent;

    public ChatTextRightView(Context context) {
        this(context, null);
    }

    public ChatTextRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTextRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_text_message_right;
    }

    @Override
    protected void initView() {
        super.initView();

        // Only a side equal to the string "1" selects the alternate background. A null extra, a
        // null side, or any other value such as "0" or "01" gets the default right background.
        if (message.getMsgExtra() != null && message.getMsgExtra().getSide() != null
                && message.getMsgExtra().getSide().equals(String.valueOf(1))) {
            AdaptHelper.setAdaptiveBackground(rlBubble, R.drawable.talk_qp_right_zi_default);
        } else {
            AdaptHelper.setAdaptiveBackground(rlBubble, R.drawable.talk_qp_right_default);
        }
    }
}
