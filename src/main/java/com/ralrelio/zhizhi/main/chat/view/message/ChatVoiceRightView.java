/*
 * Right voice bubble that inflates the right voice layout and supplies its playing and idle voice
 * drawables. After the base setup, it chooses the container background from the message side.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

public class ChatVoiceRightView extends ChatVoiceBaseView {
    public ChatVoiceRightView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();

        // Side "1" selects the alternate zi background. A missing extra or a missing side falls
        // back to the default right bubble.
        if (message.getMsgExtra() != null && message.getMsgExtra().getSide() != null && message.getMsgExtra().getSide().equals(String.valueOf(1))) {
            AdaptHelper.setAdaptiveBackground(rlContainer, R.drawable.talk_qp_right_zi_default);
        } else {
            AdaptHelper.setAdaptiveBackground(rlContainer, R.drawable.talk_qp_right_default);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_voice_message_right;
    }

    @Override
    protected int getVoicePlayingImg() {
        return R.drawable.animation_chat_voice_right;
    }

    @Override
    protected int getVoiceUnPlayingImg() {
        return R.drawable.image_you_yuyin_0;
    }
}
