package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * KeyboardHeightLayout that turns the keyboard changes into overridable steps: on opening
 * onKeyboardStateChanged(1), onKeyboardShown(height), onKeyboardOpened(height); on closing
 * onKeyboardHidden(), onKeyboardStateChanged(0), onKeyboardClosed().
 */
public class SoftKeyboardLayout extends KeyboardHeightLayout implements KeyboardHeightLayout.OnKeyboardStateListener {
    public static final int KEYBOARD_STATE_HIDDEN = 0;
    public static final int KEYBOARD_STATE_SHOWN = 1;

    public SoftKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addKeyboardListener(this);
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        onKeyboardStateChanged(KEYBOARD_STATE_SHOWN);
        onKeyboardShown(keyboardHeight);
    }

    @Override
    public void onKeyboardClosed() {
        onKeyboardStateChanged(KEYBOARD_STATE_HIDDEN);
    }

    public void onKeyboardShown(int height) {
    }

    public void onKeyboardStateChanged(int state) {
    }

    /**
     * Measures the keyboard again, e.g. after the window was resized or the panel changed.
     */
    public void notifyLayoutChanged() {
        requestLayout();
    }
}
