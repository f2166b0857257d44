/*
 * Detects soft keyboard show and hide by watching how far the window's visible frame shrinks on
 * each layout pass, and notifies registered listeners. The first visible bottom seen is taken as
 * the full height, and each later pass derives keyboardHeight as the shortfall from it. A first
 * pass or an unchanged height only updates lastHeightDiff, so listeners hear only of changes.
 * keyboardShown and funcPending are shared with subclasses, which can hook onKeyboardHidden.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHeightLayout extends RelativeLayout {

    private int lastHeightDiff = -1;
    private int keyboardHeight = -1;
    protected int rootHeight = 0;
    private Context context;
    protected boolean keyboardShown = false;

    /**
     * Subclasses set this while a function panel is opening. Each reported keyboard change clears
     * it, the close case only after onKeyboardHidden has read it.
     */
    protected boolean funcPending = false;

    private List<OnKeyboardStateListener> listeners;

    private boolean sizeWatchEnabled = true;

    public KeyboardHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be an Activity, because the listener casts it to reach the window's
        // visible frame.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While disabled, passes are skipped entirely and lastHeightDiff isn't updated.
                if (!sizeWatchEnabled) {
                    return;
                }
                Rect rect = new Rect();
                ((Activity) KeyboardHeightLayout.this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 获取屏幕的高度
                if (rootHeight == 0) {
                    // rootHeight is fixed at the first measurement and never re-read later.
                    rootHeight = rect.bottom;
                }

                // 计算键盘高度
                keyboardHeight = rootHeight - rect.bottom;
                // For example, with rootHeight 1920 and a visible bottom of 1100, keyboardHeight
                // becomes 820. That counts as opened if the previous height differed.
                if (lastHeightDiff == -1 || keyboardHeight == lastHeightDiff) {
                    lastHeightDiff = keyboardHeight;
                    return;
                }

                if (keyboardHeight > 0) {
                    keyboardShown = true;
                    funcPending = false;
                    if (listeners != null) {
                        for (OnKeyboardStateListener l : listeners) {
                            l.onKeyboardOpened(keyboardHeight);
                        }
                    }
                } else {
                    keyboardShown = false;
                    // onKeyboardHidden runs before funcPending is cleared, so subclasses still see
                    // whether a panel was opening.
                    onKeyboardHidden();
                    funcPending = false;
                    if (listeners != null) {
                        for (OnKeyboardStateListener l : listeners) {
                            l.onKeyboardClosed();
                        }
                    }
                }

                lastHeightDiff = keyboardHeight;
            }
        });
    }

    /**
     * 添加键盘状态监听器
     */
    public void addKeyboardListener(OnKeyboardStateListener listener) {
        // The list is created on the first add, and duplicate listeners are kept and notified
        // twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }


    protected void onKeyboardHidden() {
    }

    /**
     * 判断键盘是否被打开
     *
     * @return keyboardShown
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setSizeWatchEnabled(boolean sizeWatchEnabled) {
        this.sizeWatchEnabled = sizeWatchEnabled;
    }

    public interface OnKeyboardStateListener {

        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();

    }

}
