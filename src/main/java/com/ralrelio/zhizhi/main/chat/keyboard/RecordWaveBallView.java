/*
 * Animates a recording indicator and switches its hint texts as recording starts, counts down, and
 * ends. startRecordAnimation runs only while hintShown is false. It hides the cancel arrow, sets
 * the hint, starts an endless rotation and an endless scale of two light images, and after the
 * next layout resizes the rounded container and sweeps two wave images back and forth inside it.
 * updateCountDown shows the remaining count, or an over-time notice at zero. stopAnimations clears
 * all four animations and resets hintShown so the next start runs again. onRecordRelease shows the
 * arrow, swaps the hint, stops everything and resets the notice.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;

public class RecordWaveBallView extends RelativeLayout {


    @BindView(R.id.rl_rounded)
    RoundedRelativeLayoutNew roundedRl;
    @BindView(R.id.iv_record_ball)
    ImageView recordBallIV;
    @BindView(R.id.iv_record_rotate_light)
    ImageView rotateLightIv;
    @BindView(R.id.iv_record_scale_light)
    ImageView scaleLightIv;
    @BindView(R.id.iv_wave_1)
    ImageView waveOneIv;
    @BindView(R.id.iv_wave_2)
    ImageView waveTwoIv;
    @BindView(R.id.tv_count_down)
    TextView countDownTv;
    @BindView(R.id.tv_record_notice)
    TextView recordNoticeIv;
    @BindView(R.id.iv_cancel_arrow)
    ImageView cancelArrowIv;
    private Context context;

    //Used to mark if record notice is transformed
    private boolean hintShown = false;


    public RecordWaveBallView(Context context) {
        this(context, null);
    }

    public RecordWaveBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordWaveBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The image rotates around its own center, one full turn per during milliseconds, at constant
     * speed because of the linear interpolator. isClockwise false turns it to -360 instead of 360.
     */
    private void startRotation(boolean isClockwise, long during) {
        RotateAnimation rotateAnimation;
        if (isClockwise) {
            rotateAnimation = new RotateAnimation(0,
                    360,
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.5,
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.5);
        } else {
            rotateAnimation = new RotateAnimation(0,
                    -360,
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.5,
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.5);
        }
        rotateAnimation.setDuration(during);
        // It only stops through clearAnimation in stopAnimations.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateLightIv.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void initView() {
        @SuppressWarnings("static-access")
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_record_wave_ball, this, true);

        // Binding comes after inflation because the annotated views are children added to this
        // layout by the inflate call.
        ButterKnife.bind(this);

    }

    public void startRecordAnimation() {
        if (!hintShown) {
            cancelArrowIv.setVisibility(GONE);
            recordNoticeIv.setText("手指上滑，取消发送");
            hintShown = true;

            // The light turns counterclockwise, one turn every 2000ms.
            startRotation(false, 2000);

            // The scale light grows from 1x to 2x around its center over 3000ms. It repeats in the
            // default restart mode, so it snaps back to 1x each cycle.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(3000);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            LinearInterpolator lin = new LinearInterpolator();
            scaleAnimation.setInterpolator(lin);
            scaleLightIv.setAnimation(scaleAnimation);
            scaleAnimation.start();

            // This waits until the ball has been laid out, since getWidth and getHeight read
            // before layout would give 0 and make every size below 0.
            recordBallIV.post(new Runnable() {
                @Override
                public void run() {
                    roundedRl.setVisibility(VISIBLE);
                    int originWidth = recordBallIV.getWidth();
                    int originHeight = recordBallIV.getHeight();

                    float factor = (float) 0.7211009;

                    // For example, a 200x200 ball gives 144x144, because 200 times the factor is
                    // 144.22, which truncates to 144.
                    int newWidth = (int) ((float) originWidth * factor);
                    int newHeight = (int) ((float) originHeight * factor);

                    int waveOneOriginWidth = waveOneIv.getWidth();
                    int waveTwoOriginWidth = waveTwoIv.getWidth();

                    RelativeLayout.LayoutParams roundedRLParams = (RelativeLayout.LayoutParams) roundedRl.getLayoutParams();
                    roundedRLParams.width = newWidth;
                    roundedRLParams.height = newHeight;
                    roundedRl.setLayoutParams(roundedRLParams);

                    RelativeLayout.LayoutParams waveOneParams = (RelativeLayout.LayoutParams) waveOneIv.getLayoutParams();
                    // For example, with newWidth 144 and a 60px wave, the margin is 84. The
                    // animation below moves the wave by -84, so it sweeps across the 144px span
                    // from margin 84 back to the left edge.
                    waveOneParams.leftMargin = newWidth - waveOneOriginWidth;
                    waveOneIv.setLayoutParams(waveOneParams);

                    RelativeLayout.LayoutParams waveTwoParams = (RelativeLayout.LayoutParams) waveTwoIv.getLayoutParams();
                    // This mirrors wave one from the right. With the same 144 and 60, the right
                    // margin is 84 and the animation moves the wave +84 toward the right edge.
                    waveTwoParams.rightMargin = newWidth - waveTwoOriginWidth;
                    waveTwoIv.setLayoutParams(waveTwoParams);

                    // Makes the container's background fully transparent once it is resized and
                    // shown.
                    roundedRl.setBackgroundColor(0x00000000);

                    TranslateAnimation waveOneAnimation = new TranslateAnimation(0.0f, -newWidth+waveOneOriginWidth, 0.0f, 0.0f);
                    waveOneAnimation.setDuration(2000);
                    waveOneAnimation.setInterpolator(new LinearInterpolator());
                    waveOneAnimation.setRepeatCount(Animation.INFINITE);
                    // REVERSE makes each wave go out and back, taking 2000ms each way, until
                    // stopAnimations clears it.
                    waveOneAnimation.setRepeatMode(Animation.REVERSE);
                    waveOneIv.setAnimation(waveOneAnimation);
                    waveOneAnimation.start();

                    TranslateAnimation waveTwoAnimation = new TranslateAnimation(0.0f, newWidth-waveTwoOriginWidth, 0.0f, 0.0f);
                    waveTwoAnimation.setDuration(2000);
                    waveTwoAnimation.setInterpolator(new LinearInterpolator());
                    waveTwoAnimation.setRepeatCount(Animation.INFINITE);
                    waveTwoAnimation.setRepeatMode(Animation.REVERSE);
                    waveTwoIv.setAnimation(waveTwoAnimation);
                    waveTwoAnimation.start();
                }
            });
        }
    }

    public void updateCountDown(int countDown) {
        // At 0 the count is hidden and the notice shows the over-time text. Any other value,
        // including negatives, is shown as digits in place of the notice.
        if (countDown == 0) {
            recordNoticeIv.setVisibility(VISIBLE);
            recordNoticeIv.setText("时间超长");
            countDownTv.setVisibility(GONE);
        } else {
            countDownTv.setVisibility(VISIBLE);
            countDownTv.setText(String.valueOf(countDown));
        }
    }

    public void stopAnimations() {
        // INVISIBLE keeps the container's space in the layout. Its resized layout params stay
        // until the next start sets them again.
        roundedRl.setVisibility(INVISIBLE);
        rotateLightIv.clearAnimation();
        scaleLightIv.clearAnimation();
        waveOneIv.clearAnimation();
        waveTwoIv.clearAnimation();
        // Resetting the flag lets the next startRecordAnimation run its whole setup again.
        hintShown = false;
    }

    public void onRecordRelease() {
        cancelArrowIv.setVisibility(VISIBLE);
        // The text is set before stopAnimations and resetNotice, which change only visibility, so
        // this hint is the one left showing.
        recordNoticeIv.setText("松开手指，取消发送");
        stopAnimations();
        resetNotice();
    }

    /**
     * This shows the notice and hides the count but leaves the notice text as it was.
     */
    public void resetNotice() {
        recordNoticeIv.setVisibility(VISIBLE);
        countDownTv.setVisibility(GONE);
    }

}
