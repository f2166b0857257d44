/*
 * Turns a connection status byte into one of three displays: an error row, a loading row with a
 * spinning image, or neither. Statuses 3 and 4 show the error row, 1 and 5 show the loading row,
 * and any other value hides both. Status 5 is sticky: once it is set, only 0 is accepted next. For
 * example, setData(5) then setData(3) leaves the loading row shown, while setData(0) hides both
 * rows and frees later calls. The rotation animator is created on the first loading state and
 * reused afterwards.
 */
package com.ralrelio.zhizhi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;

public class ConnectStatusView extends RelativeLayout {

    @BindView(R.id.ll_error)
    LinearLayout llError;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    @BindView(R.id.iv_loading)
    ImageView ivLoading;

    @BindView(R.id.tv_loading)
    TextView tvLoading;

    /**
     * -100 matches none of the handled cases, so the first setData call is always accepted.
     */
    private byte status = -100;
    private ObjectAnimator animator;

    public ConnectStatusView(Context context) {
        this(context, null);
    }

    public ConnectStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_connect_status, this, true);
        ButterKnife.bind(this);
    }

    private void startLoading() {
        if (animator == null) {
            // Spins one full turn per 1000 ms and repeats from 0 until cancelled.
            animator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setDuration(1000);
        }
        animator.start();
    }

    private void stopLoading() {
        if (animator != null) {
            // cancel stops the image at its current angle and does not reset the rotation.
            animator.cancel();
        }
    }

    public void setData(byte status) {
        // once in status 5, only a reset to status 0 is accepted
        if (this.status == 5) {
            if (status != 0) {
                return;
            }
        }

        this.status = status;
        switch (status) {
            case 3:
                llError.setVisibility(VISIBLE);
                llLoading.setVisibility(INVISIBLE);
                stopLoading();
                break;
            case 4:
                llError.setVisibility(VISIBLE);
                llLoading.setVisibility(INVISIBLE);
                stopLoading();
                break;
            case 1:
                llError.setVisibility(INVISIBLE);
                llLoading.setVisibility(VISIBLE);
                tvLoading.setText("收取中");
                startLoading();
                break;
            case 5:
                llError.setVisibility(INVISIBLE);
                llLoading.setVisibility(VISIBLE);
                tvLoading.setText("收取中");
                startLoading();
                break;
            default:
                llError.setVisibility(INVISIBLE);
                llLoading.setVisibility(INVISIBLE);
                stopLoading();
                break;
        }
    }
}
