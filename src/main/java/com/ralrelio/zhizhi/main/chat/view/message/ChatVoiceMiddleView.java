package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;

/**
 * Voice bubble for the middle side type. Icon and duration label swap sides depending on whether
 * this user sent the message.
 */
public class ChatVoiceMiddleView extends ChatVoiceBaseView {

    @BindView(R.id.no_read_view)
    ImageView noReadView;

    public ChatVoiceMiddleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();

        // A null message takes the else branch and gets the received-message layout.
        if (message != null && message.isSelfSend()) {
            // Self-sent messages pin the animation icon to the right with a 15dp margin and the
            // duration label to the left.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAnim.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.accurate_15dp);
            // removeRule exists only from API 17 (JELLY_BEAN_MR1), so the call is guarded to keep
            // it off older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivAnim.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvTime.getLayoutParams();
            layoutParams1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.accurate_20dp);
            layoutParams1.leftMargin = getResources().getDimensionPixelOffset(R.dimen.accurate_12dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvTime.setLayoutParams(layoutParams1);
        } else {
            // Received messages mirror the self-sent layout: the icon goes left and the label goes
            // right.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAnim.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.accurate_12dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ivAnim.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvTime.getLayoutParams();
            layoutParams1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.accurate_15dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvTime.setLayoutParams(layoutParams1);
        }

        // The alternate middle background is used only when convType is not 0 and the extra's side
        // equals "1".
        if (message.getConvType() != ZZMessage.ConvType.PRIVATE && message.getMsgExtra() != null && String.valueOf(1).equals(message.getMsgExtra().getSide())) {
            AdaptHelper.setAdaptiveBackground(rlContainer, R.drawable.talk_qp_middle_zi_default);
        } else {
            AdaptHelper.setAdaptiveBackground(rlContainer, R.drawable.talk_qp_middle_default);
        }

    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_voice_message_middle;
    }

    @Override
    protected void onPlayStateChanged() {
        // The unread marker shows only for received messages not yet read. Self-sent messages
        // never show it.
        if (!message.isRead() && !message.isSelfSend()) {
            noReadView.setVisibility(VISIBLE);
        } else {
            noReadView.setVisibility(GONE);
        }
    }

    @Override
    protected int getVoicePlayingImg() {
        // Icon direction follows the sender, matching the alignment chosen in initView.
        return message != null && message.isSelfSend() ? R.drawable.animation_chat_voice_right : R.drawable.animation_chat_voice_left;
    }

    @Override
    protected int getVoiceUnPlayingImg() {
        return message != null && message.isSelfSend() ? R.drawable.image_you_yuyin_0 : R.drawable.image_zuo_yuyin_0;
    }
}
