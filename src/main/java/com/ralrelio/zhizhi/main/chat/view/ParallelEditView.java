/*
 * Edits one message in one of three modes set by setModeAndContent. Modes 1 and 2 enable the
 * EditText with their own heading and tint, while mode 0 keeps it read-only and shows a countdown
 * run by startCountDown. A text watcher caches every edit in content, updates the empty hint and
 * character counter, and reports to ParallelEditListener.onTextChanged2. The IME Done action
 * reports onSubmit, and a countdown passing zero reports onCountDownFinished.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分时消息的编辑界面
 */

public class ParallelEditView extends ConstraintLayout {
    @BindView(R.id.tv_notice_parallel)
    TextView noticeParallelTV;
    @BindView(R.id.et_parallel)
    EditText parallelET;
    @BindView(R.id.tv_no_content)
    TextView noContentTV;
    @BindView(R.id.tv_text_count)
    TextView textCountTV;
    @BindView(R.id.tv_count_down_notice)
    TextView countDownNoticeTV;
    @BindView(R.id.tv_count_down)
    TextView countDownTV;

    private String content;

    private ParallelEditListener listener;
    /**
     * 1 and 2 are the editable modes and 0 is the countdown mode; any other value leaves the
     * widgets as they were.
     */
    private int mode = 1;

    /**
     * 倒计时器
     */
    private Timer countDownTimer = new Timer();
    /**
     * Bound to the thread that builds the view, so countdown ticks and showKeyboard run there.
     */
    private Handler handler = new Handler();
    /**
     * Remaining time in milliseconds shown by the countdown, lowered by 1000 on each tick.
     */
    private int countDownMillis;

    public ParallelEditView(Context context) {
        this(context, null);
    }

    public ParallelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_parallel_edit, this, true);
        ButterKnife.bind(this);

        parallelET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // True when the field has text, which hides the empty-content hint below.
                boolean noText = s.length() > 0;
                content = s.toString();
                if (listener != null) {
                    listener.onTextChanged2(s.toString());
                }
                noContentTV.setVisibility(noText ? View.GONE : View.VISIBLE);
                // For example, 12 characters shows "(12/250)".
                String countText = "(" + s.length() + "/" + 250 + ")";
                textCountTV.setText(countText);
            }
        });
        // Stays disabled until setModeAndContent is called with mode 1 or 2.
        parallelET.setEnabled(false);
    }

    public void setModeAndContent(int mode, String content) {
        this.mode = mode;
        this.content = content;
        // setText fires the text watcher, so the listener, hint and counter also reflect the
        // initial content.
        parallelET.setText(content);
        parallelET.setSelection(parallelET.getText().length());

        parallelET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE: {
                        listener.onSubmit();
                        break;
                    }
                }
                // Returning true consumes every editor action, not only Done, so the IME's default
                // handling never runs.
                return true;
            }
        });

        if (mode == 1) {
            parallelET.setTextColor(Color.parseColor("#947A7A"));
            noticeParallelTV.setText("第一时空消息");
            noticeParallelTV.setTextColor(Color.parseColor("#947A7A"));
            countDownNoticeTV.setVisibility(View.GONE);
            countDownTV.setVisibility(View.GONE);

            parallelET.setEnabled(true);
        } else if (mode == 2) {
            parallelET.setTextColor(Color.parseColor("#8C84B2"));
            noticeParallelTV.setText("第二时空消息");
            noticeParallelTV.setTextColor(Color.parseColor("#8C84B2"));
            countDownNoticeTV.setVisibility(View.GONE);
            countDownTV.setVisibility(View.GONE);

            parallelET.setEnabled(true);
        } else if (mode == 0) {
            // Mode 0 hides the empty hint and keeps the previous text color.
            noContentTV.setVisibility(View.GONE);

            parallelET.setEnabled(false);
            countDownNoticeTV.setVisibility(View.VISIBLE);
            countDownTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(long countDown) {
        countDownMillis = (int) countDown;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so UI updates are posted to the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value is shown before it is lowered. Starting at 2500 shows 2500,
                        // 1500 and 500; the third tick lowers it to −500, fires
                        // onCountDownFinished and cancels, about 2 seconds in.
                        countDownTV.setText(TimeUtils.formatDuration(countDownMillis));
                        countDownMillis -= 1000;
                        if (countDownMillis < 0) {
                            if (listener != null) {
                                listener.onCountDownFinished();
                            }
                            // Once cancelled, this Timer rejects any further schedule call, so
                            // startCountDown can run only before the first cancel, whether it
                            // comes from here or from cancelCountDown.
                            countDownTimer.cancel();
                        }
                    }
                });
            }
        };

        // The first tick runs at once, then one runs every 1000 ms.
        countDownTimer.schedule(task, 0, 1000);
    }

    public void showKeyboard() {
        // Posted so it runs on the handler's thread after work already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(parallelET, 0);
                parallelET.requestFocus();
            }
        });
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(parallelET);
        parallelET.clearFocus();
    }

    public boolean canScroll() {
        int scrollY = parallelET.getScrollY(); //滚动距离
        // Offset is the text layout's height minus the visible content height. For example, with a
        // 600px layout, a 400px view and 20px padding top and bottom, the offset is 240 and at
        // scrollY 0 the method returns true. Text shorter than the view gives a negative offset,
        // and the method returns false at scrollY 0.
        int offset = parallelET.getLayout().getHeight() - (parallelET.getHeight() -
                parallelET.getCompoundPaddingTop() - parallelET.getCompoundPaddingBottom());  //偏移距离
        if (offset == 0)
            return false;
        else return scrollY > 0 || scrollY < offset - 1;
    }

    public void cancelCountDown() {
        // Cancels the same Timer used by startCountDown.
        countDownTimer.cancel();
    }

    public EditText getEditTextView() {
        return parallelET;
    }

    public void setParallelEditListener(ParallelEditListener listener) {
        this.listener = listener;
    }

    public interface ParallelEditListener {
        void onTextChanged2(String currentText);
        void onSubmit();
        void onCountDownFinished();
    }
}
