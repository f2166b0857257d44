/*
 * Full-screen dialog fragment that shows a recording wave-ball animation. In mode 1 it also shows
 * a countdown fed by VoiceCountDownEvent posts on the EventBus. It subscribes in onCreate,
 * unsubscribes in onDestroyView, starts the animation once the view exists and stops it on
 * dismiss; callers can restart or release the animation in between.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.model.event.VoiceCountDownEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRecordBallDialog extends BaseFragment {

    @BindView(com.ralrelio.zhizhi.R.id.view_record_wave_ball)
    RecordWaveBallView recordWaveBallView;

    /**
     * Only 1 turns on countdown updates; any other value, including the default 0, ignores the
     * events.
     */
    private int mode;

    /**
     * ThreadMode.MAIN delivers on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceCountDownEvent event) {
        if(mode == 1)
            recordWaveBallView.updateCountDown(event.getSecondCount());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme is set here, before the dialog and its view are created.
        setStyle(0, com.ralrelio.zhizhi.R.style.FullScreenDialogTheme);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read without a null check, so the view must already be bound after super.onViewCreated.
        recordWaveBallView.startRecordAnimation();
    }

    @Override
    protected int getLayoutResId() {
        return com.ralrelio.zhizhi.R.layout.voice_record_ball_dialog;
    }

    @Override
    protected void initViews() {

    }

    public void startWaveAnimation() {
        // The field is null before binding and after unbind, and these calls are skipped then.
        if (recordWaveBallView != null) {
            recordWaveBallView.startRecordAnimation();
        }
    }

    public void stopWaveAnimation() {
        if (recordWaveBallView != null) {
            recordWaveBallView.onRecordRelease();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (recordWaveBallView != null) {
            recordWaveBallView.stopAnimations();
        }
    }
}
