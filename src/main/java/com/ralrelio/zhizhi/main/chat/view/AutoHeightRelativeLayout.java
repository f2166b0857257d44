/*
 * Forwards soft-keyboard show and hide events from SoftKeyboardLayout to one externally set
 * OnSoftListener, after the base class has handled each event. The listener is optional; with none
 * set, only the base behavior runs.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrelio.zhizhi.main.chat.keyboard.SoftKeyboardLayout;

/**
 * 将键盘显示与隐藏的回调转发给外部设置的监听
 */
public class AutoHeightRelativeLayout extends SoftKeyboardLayout {


    public OnSoftListener softListener;

    public AutoHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body means state changes reach neither the listener nor the base implementation.
     */
    @Override
    public void onKeyboardStateChanged(int state) {

    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (softListener != null) {
            softListener.onKeyboardHidden();
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        // The base class gets the height first, and the listener receives the same value.
        super.onKeyboardShown(height);
        if (softListener != null) {
            softListener.onKeyboardShown(height);
        }
    }

    public void setOnSoftListener(OnSoftListener softListener) {
        this.softListener = softListener;
    }

    public interface OnSoftListener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }
}
