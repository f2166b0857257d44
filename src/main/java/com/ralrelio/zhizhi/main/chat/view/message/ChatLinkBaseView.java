/*
 * Shared base for link bubbles that takes the three-argument view constructor and, in initView,
 * checks whether the bound message content is a LinkMessage.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrelio.zhizhi.im.model.messageContent.LinkMessage;

public class ChatLinkBaseView extends ChatMessageBaseView {

    public ChatLinkBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // message must already be set through setData when initView runs, because it is
        // dereferenced here.
        if (message.getMsgContent() instanceof LinkMessage) {
            LinkMessage msgContent = (LinkMessage) message.getMsgContent();
        }
    }
}
