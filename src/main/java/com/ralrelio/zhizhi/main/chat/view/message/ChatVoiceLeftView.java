/*
 * Left voice bubble. It supplies the left layout, animation and idle images, and applies the left
 * bubble background after base setup. Its onPlayStateChanged shows the unread dot until the
 * message is marked read.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

public class ChatVoiceLeftView extends ChatVoiceBaseView {

    @BindView(R.id.no_read_view)
    ImageView noReadView;

    public ChatVoiceLeftView(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_voice_message_left;
    }

    @Override
    protected void initView() {
        super.initView();

        // Set after super.initView, which has already sized the container for the duration.
        AdaptHelper.setAdaptiveBackground(rlContainer, R.drawable.talk_qp_left_default);
    }

    @Override
    protected void onPlayStateChanged() {
        // The base calls this on init, on playback start and after marking read, so the dot
        // disappears as soon as playback begins.
        if (message.isRead()) {
            noReadView.setVisibility(GONE);
        } else {
            noReadView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getVoicePlayingImg() {
        return R.drawable.animation_chat_voice_left;
    }

    @Override
    protected int getVoiceUnPlayingImg() {
        return R.drawable.image_zuo_yuyin_0;
    }
}
