/*
 * Measures the soft keyboard height with an invisible popup. The popup has zero width and full
 * height and resizes with the input method. On each global layout of its content, it compares the
 * visible frame's bottom with the screen height and reports the difference, minus the navigation
 * bar height, to the listener. show has an effect only once the activity root view is attached to
 * a window.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class SoftKeyboardPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private KeyboardHeightListener listener;
    private int portraitKeyboardHeight;
    private View rootView;
    private int landscapeKeyboardHeight;

    public SoftKeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.popupwindow, null, false);
        setContentView(this.contentView);
        // 21 is SOFT_INPUT_ADJUST_RESIZE (16) plus the always-visible state (5). The resize is
        // what makes the visible frame shrink above the keyboard.
        setSoftInputMode(21);
        // 1 is INPUT_METHOD_NEEDED, so the popup works alongside the input method window.
        setInputMethodMode(1);
        this.rootView = activity.findViewById(android.R.id.content);
        // Zero width with MATCH_PARENT (-1) height spans the screen height while covering nothing.
        setWidth(0);
        setHeight(-1);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (SoftKeyboardPopup.this.contentView != null) {
                    SoftKeyboardPopup.this.checkKeyboardHeight();
                }
            }
        });
    }

    private void dispatchHeight(int height, int orientation) {
        if (this.listener != null) {
            this.listener.onKeyboardHeightChanged(height - ScreenUtils.getNavigationBarHeight(this.activity), orientation);
        }
    }

    private int getOrientation() {
        return this.activity.getResources().getConfiguration().orientation;
    }

    // the keyboard height is the part of the screen hidden below the visible frame
    private void checkKeyboardHeight() {
        // For example, with a screen height of 1920 and a frame bottom of 1120, 800 is stored and
        // passed on, and with a 120 px navigation bar the listener receives 680.
        int screenHeight = ScreenUtils.getScreenHeight(this.contentView.getContext());
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        int keyboardHeight = screenHeight - rect.bottom;
        if (keyboardHeight == 0) {
            dispatchHeight(0, orientation);
        } else if (orientation == 1) {
            this.portraitKeyboardHeight = keyboardHeight;
            dispatchHeight(this.portraitKeyboardHeight, orientation);
        } else {
            this.landscapeKeyboardHeight = keyboardHeight;
            dispatchHeight(this.landscapeKeyboardHeight, orientation);
        }
    }

    public void show() {
        // showAtLocation needs the root view's window token, so this does nothing before the root
        // view is attached or while the popup is already showing.
        if (!isShowing() && this.rootView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(this.rootView, 0, 0, 0);
        }
    }

    public void setListener(KeyboardHeightListener keyboardHeightListener) {
        this.listener = keyboardHeightListener;
    }

    public void close() {
        // The listener is cleared before dismiss, so no layout pass during dismissal reaches it.
        this.listener = null;
        dismiss();
    }
}
