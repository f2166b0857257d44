package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;

/**
 * Holds the panels that replace the soft keyboard (emoticons -1, media -2), one shown at a time.
 * toggleFuncView swaps between keyboard and panel.
 */
public class FuncLayout extends LinearLayout {
    private static final int DEF_KEY = Integer.MIN_VALUE;

    private int currentFuncKey = DEF_KEY;

    public interface OnFuncChangeListener {
        void setFuncKey(int key);

        void updateFuncIcons(int key);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public boolean isFuncHidden() {
        return currentFuncKey == DEF_KEY;
    }

    /**
     * Shows the panel of key.
     */
    public void setFuncKey(int key) {
        currentFuncKey = key;
        setVisibility(true);
    }

    public void hideAllFuncView() {
        currentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A tap on the button of panel key: the panel closes back to the keyboard when it is shown,
     * otherwise the keyboard closes and the panel shows.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardShown, EmoticonsEditText editText) {
        if (getCurrentFuncKey() == key && isShown()) {
            hideAllFuncView();
            KeyboardUtils.openSoftKeyboard(editText);
        } else {
            if (isSoftKeyboardShown) {
                KeyboardUtils.hideSoftInput(editText);
            }
            setFuncKey(key);
        }
    }
}
