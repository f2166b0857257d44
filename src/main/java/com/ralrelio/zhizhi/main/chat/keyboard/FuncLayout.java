package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;

/**
 * Holds the panels that replace the soft keyboard (emoticons -1, media -2), one shown at a time.
 * toggleFuncView swaps between keyboard and panel.
 */
public class FuncLayout extends LinearLayout {
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<>();
    private int currentFuncKey = DEF_KEY;
    private OnFuncChangeListener funcChangeListener;

    public interface OnFuncChangeListener {
        void setFuncKey(int key);

        void updateFuncIcons(int key);
    }

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.funcChangeListener = listener;
    }

    public void addFuncView(int key, View view) {
        funcViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public boolean isFuncHidden() {
        return currentFuncKey == DEF_KEY;
    }

    /**
     * Shows the panel of key (and no other).
     */
    public void setFuncKey(int key) {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(true);
        if (funcChangeListener != null) {
            funcChangeListener.updateFuncIcons(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
        if (funcChangeListener != null) {
            funcChangeListener.updateFuncIcons(DEF_KEY);
        }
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
