/*
 * Shows a per-second countdown in place of the view's label, keeping the view disabled while
 * counting, then restores the label and re-enables it. Layout attributes supply the total
 * milliseconds and the label. startCountdown builds a CountDownTimer subclass whose ticks write
 * either the formatter's text or the seconds followed by 秒. The final reset or stopCountdown puts
 * the label back. The running flag and one Handler carry state between calls, and any reset still
 * pending on the Handler is dropped on each start and stop.
 */
package com.ralrelio.zhizhi.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralrelio.zhizhi.AppResources;

/**
 * Desc: 倒计时TextView
 */
public class CountdownTextView extends AppCompatTextView {


    private int totalTime;
    private CountDownTimer timer;
    private String textContent = "";
    private Handler handler;
    private CountdownTextFormatter textFormatter;
    private boolean running;

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
    }


    public CountdownTextView(Context context, AttributeSet as, int defStyleAttr) {
        super(context, as, defStyleAttr);
        this.readAttributes(as);
    }

    public void setCustomTextContent(final CountdownTextFormatter textContentFormatter) {
        this.textFormatter = textContentFormatter;
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray array = this.getContext().obtainStyledAttributes(attributeSet, AppResources.Styleable.CountdownTextView);
        // Attribute 0 is the total time in milliseconds, defaulting to 6000. setTotalTime later
        // replaces it with seconds times 1000.
        this.totalTime = array.getInteger(0, 6000);
        this.textContent = array.getString(1);
        array.recycle();
        // Made here so every constructor leaves a Handler for startCountdown and stopCountdown to
        // clear.
        this.handler = new Handler();
        if (!TextUtils.isEmpty(CountdownTextView.this.textContent)) {
            CountdownTextView.this.setText(this.textContent);
        }

    }

    class TickCountdown extends CountDownTimer {
        public TickCountdown(long tick) {
            // One extra second is added so the first tick shows the full count. With totalTime
            // 6000 the timer runs 7000 ms, and a tick at 7000 ms gives round(7.0) - 1 = 6.
            super(totalTime + 1000, tick);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3400 ms left rounds to 3, minus 1 gives 2. Below 500 ms the result is -1,
            // which takes the reset branch instead of showing a number.
            int nowTime = (int) (Math.round(Double.valueOf(Long.valueOf(millisUntilFinished).doubleValue() / 1000.0)) - 1);
            if (nowTime == -1) {
                CountdownTextView.this.resetText();
            } else if (CountdownTextView.this.textFormatter != null) {
                CountdownTextView.this.setText(CountdownTextView.this.textFormatter.format(nowTime));
            } else {
                CountdownTextView.this.setText(nowTime + "秒");
            }
            // When 1 is shown, a reset is queued one second later, so the label returns without
            // depending on another tick arriving.
            if (nowTime == 1) {
                CountdownTextView.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CountdownTextView.this.resetText();
                    }
                }, 1000L);
            }
        }
    }

    private void resetText() {
        this.setEnabled(true);
        this.setText(this.textContent);
        this.running = false;
    }

    public void startCountdown() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        // Drops a reset queued by the previous run, which would otherwise re-enable the view and
        // restore the label partway through the new count.
        this.handler.removeCallbacksAndMessages(null);
        this.timer = new TickCountdown(1000L);
        this.setEnabled(false);
        this.timer.start();
        this.running = true;
    }

    public void stopCountdown() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.setEnabled(true);
        this.setText(this.textContent);
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setTotalTime(int time) {
        this.totalTime = time * 1000;
    }

    public static interface CountdownTextFormatter {
        public String format(int timeLeft);
    }
}
