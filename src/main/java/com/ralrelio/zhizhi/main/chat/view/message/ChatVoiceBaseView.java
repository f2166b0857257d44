/*
 * Base for voice-message bubbles. initView shows the rounded duration, widens the bubble with
 * length, and restores the playing animation when the message is
 * ChatActivity.currentPlayingMessageId. A tap marks an unread incoming message as read and plays
 * it through the AudioPlayer singleton, posting EventBus events. Every attached voice view
 * compares the posted id with its own, so only the matching bubble animates. Static ChatActivity
 * fields hold the shared playing state; subclasses supply the drawables and the onPlayStateChanged
 * hook.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.messageContent.VoiceMessage;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.keyboard.VoiceRecorder;
import com.ralrelio.zhizhi.model.event.im.VoiceMsgPlayFinishEvent;
import com.ralrelio.zhizhi.model.event.im.VoiceMsgPlayStartEvent;
import com.ralrelio.zhizhi.utils.audio.AudioPlayer;
import com.ralrelio.zhizhi.view.ZZImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ChatVoiceBaseView extends ChatMessageBaseView implements AudioPlayer.PlaybackListener {
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_anim)
    ZZImageView ivAnim;
    @BindView(R.id.tv_time)
    TextView tvTime;

    public ChatVoiceBaseView(Context context) {
        this(context, null);
    }

    public ChatVoiceBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVoiceBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this);
        // Long presses on the bubble container go to this view's long-click handling.
        rlContainer.setOnLongClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Without a voice payload the duration, width and animation are left untouched.
        if (message == null || !(message.getMsgContent() instanceof VoiceMessage)) {
            return;
        }
        VoiceMessage voiceVo = (VoiceMessage) message.getMsgContent();

        // Lets subclasses refresh read-state decoration before the layout is sized.
        onPlayStateChanged();

        // The duration is multiplied by 1000 before rounding; for example, 3 becomes 3000, which
        // rounds to 3 and shows as 3″ when the recorder cap is not reached.
        float widthRatio = durationToSeconds(voiceVo.getDuration() * 1000);
        String time = (int) widthRatio + "″";
        tvTime.setText(time);

        // bubble width grows from 1x to 2x of 100dp over 60 seconds
        float maxWidth = 60f;
        float minWidth = 1f;
        widthRatio /= maxWidth;
        widthRatio += minWidth;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlContainer.getLayoutParams();
        // Continuing the example, 3 seconds gives 3/60 + 1 = 1.05, so the width is 1.05 times the
        // 100dp pixel offset.
        layoutParams.width = (int) (widthRatio * getResources().getDimensionPixelOffset(R.dimen.accurate_100dp));
        rlContainer.setLayoutParams(layoutParams);

        // A null id can never match the current playing id, so it always shows the stopped image.
        if (message.getId() != null) {
            if (message.getId().equals(ChatActivity.currentPlayingMessageId)) {
                setPlaying(true);
            } else {
                setPlaying(false);
            }
        } else {
            setPlaying(false);
        }
    }

    protected void setPlaying(boolean isPlaying) {
        // The background is reset to the playing drawable on each call so the cast below works.
        // That resource must be an animation drawable, or the cast throws ClassCastException.
        ivAnim.setBackgroundResource(getVoicePlayingImg());
        AnimationDrawable animVoice = (AnimationDrawable) ivAnim.getBackground();
        if (isPlaying) {
            animVoice.start();
            onPlayStateChanged();
        } else {
            animVoice.stop();
            // Once stopped, the animation is replaced by the static not-playing image.
            ivAnim.setBackgroundResource(getVoiceUnPlayingImg());
        }
    }

    /**
     * Converts a duration in milliseconds to rounded seconds, capped at the recorder maximum and at least 1.
     */
    public static int durationToSeconds(final int duration) {
        int s = duration;
        if (s > VoiceRecorder.maxDuration) {
            s = VoiceRecorder.maxDuration;
        }
        // Adding 500 rounds to the nearest second: 1499 becomes 1, 1500 becomes 2, and 0 to 499
        // give 0, which is raised to 1.
        return (s + 500) / 1000 == 0 ? 1 : (s + 500) / 1000;
    }

    /**
     * A no-op by default; it is called on init, when playback starts, and when an unread message
     * is marked read.
     */
    protected void onPlayStateChanged() {

    }

    @Override
    public void onPlaybackChanged(boolean isPlaying) {
        setPlaying(isPlaying);
    }

    @OnClick(R.id.rl_container)
    void clickPlayVoice() {
        if (message == null || !(message.getMsgContent() instanceof VoiceMessage)) {
            return;
        }
        final String messageId = message.getId();
        Context context = getContext();
        // The id is recorded before playback so views rebound meanwhile show this bubble as
        // playing. isVoicePlaying is cleared here and set again only when a previously unread
        // message completes.
        ChatActivity.isVoicePlaying = false;
        ChatActivity.currentPlayingMessageId = messageId;
        boolean wasUnread = false;
        // Only incoming unread messages are marked, both on the local object and through
        // ImManager.
        if (!message.isSelfSend() && !message.isRead()) {
            message.setRead(true);
            wasUnread = true;
            onPlayStateChanged();
            ImManager.getInstance().markOneMessageRead(messageId);
        }
        final boolean finalWasUnread = wasUnread;
        // The singleton keeps just this callback, so each tap replaces the previous message's
        // completion handling.
        AudioPlayer.getInstance().setCompletionCallback(new AudioPlayer.CompletionCallback() {
            @Override
            public void onComplete() {
                ChatActivity.currentPlayingMessageId = "";
                // An empty id matches no view's message, so every attached voice bubble stops
                // animating.
                EventBus.getDefault().post(new VoiceMsgPlayStartEvent(""));
                if (finalWasUnread) {
                    ChatActivity.isVoicePlaying = true;
                    // The finish event is posted only for messages that were unread when tapped.
                    EventBus.getDefault().post(new VoiceMsgPlayFinishEvent(messageId));
                }
            }
        });

        AudioPlayer.getInstance().play(((VoiceMessage) message.getMsgContent()).getRemoteUrl(), context, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPlaybackChanged(boolean playing) {
                // The shared id is cleared only if it still belongs to this message, so a newer
                // tap's id is not wiped.
                if (TextUtils.equals(ChatActivity.currentPlayingMessageId, messageId) &&
                        !playing) {
                    ChatActivity.currentPlayingMessageId = "";
                }
                setPlaying(playing);
                if (playing) {
                    // The start event reaches every registered voice view, which animates only if
                    // the id is its own.
                    EventBus.getDefault().post(new VoiceMsgPlayStartEvent(messageId));
                }
            }
        });
    }

    /**
     * Must return an animation drawable resource; setPlaying casts the background to
     * AnimationDrawable.
     */
    protected abstract int getVoicePlayingImg();

    protected abstract int getVoiceUnPlayingImg();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach below, so only views currently in a window react to
        // playback events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceMsgPlayStartEvent event) {
        // A null or different id stops this bubble; the matching id starts it.
        onPlaybackChanged(event.getMessageId() != null && event.getMessageId().equals(message.getId()));
    }
}
