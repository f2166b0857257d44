/*
 * Base for text bubbles. initView renders either a fixed upgrade notice, for unknown content, or
 * the TextMessage text through LinkTextUtils. For TextMessage content it also picks the text color
 * from the bubble settings and hides the avatar in discussions. Subclasses supply the layout and
 * the bubble background; the constructor makes this view the long-click listener of the text.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.messageContent.TextMessage;
import com.ralrelio.zhizhi.im.model.messageContent.UnknownMessage;
import com.ralrelio.zhizhi.utils.LinkTextUtils;

/**
 * 文字消息基类
 */
public class ChatTextBaseView extends ChatMessageBaseView {

    /**
     * Assigned only when the content is a TextMessage; otherwise it keeps its earlier value or
     * stays null.
     */
    protected TextMessage textMessage;

    @BindView(R.id.tv_text_message)
    protected TextView textView;

    @BindView(R.id.rl_bubble)
    RelativeLayout rlBubble;

    public ChatTextBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Relies on textView already being bound when the super constructor returns; otherwise
        // this throws a NullPointerException.
        textView.setOnLongClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // This check and the TextMessage check below are independent; unknown content gets only
        // the notice.
        if (message.getMsgContent() instanceof UnknownMessage) {
            String unknown = "当前版本不支持查看此消息，是时候去升级新版本啦！";
            LinkTextUtils.setTextWithLinks(getContext(), textView, unknown,
                    1.0F, "", false, true,
                    null, null);

        }
        if (message.getMsgContent() instanceof TextMessage) {
            textMessage = (TextMessage) message.getMsgContent();
            LinkTextUtils.setTextWithLinks(getContext(), textView, textMessage.getContent(),
                    1.0F, "", false, true,
                    null, null);
            // A custom color is used only when both the bubble and its bubble info are non-null.
            if (textMessage.getBubble() != null && textMessage.getBubble().getBubbleInfo() != null) {
                String textColor = textMessage.getBubble().getTextColor();
                try {
                    // An empty color falls back to black; otherwise "#" is prefixed, so "FF3366"
                    // becomes "#FF3366". Color.parseColor throws IllegalArgumentException for bad
                    // hex, which the catch turns into black.
                    textView.setTextColor(Color.parseColor(TextUtils.isEmpty(textColor) ? "#000000" : "#" + textColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    textView.setTextColor(Color.parseColor("#000000"));
                }
            } else {
                textView.setTextColor(Color.parseColor("#000000"));
                if (message.getUser() != null) {
                    message.getUser().getUserInfo();
                }
            }
            // Only discussion targets hide the avatar; other targets leave its visibility as the
            // base set it.
            if (conversationTarget != null) {
                if (conversationTarget instanceof ZZDiscussion) {
                    avatar.setVisibility(GONE);
                }
            }
        }
    }
}
