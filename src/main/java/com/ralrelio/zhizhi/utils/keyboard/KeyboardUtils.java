/*
 * Helpers that show, hide or block the soft keyboard through InputMethodManager, plus small layout
 * measurements. The hide and close variants all funnel into hideKeyboard(View), which needs a view
 * whose window token identifies the window. The Activity form picks the focused view, or the decor
 * view when nothing has focus. showKeyboard defers its show request with post, while showSoftInput
 * and openSoftKeyboard make the request at once after focusing.
 */
package com.ralrelio.zhizhi.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelio.zhizhi.utils.Logger2;

import java.lang.reflect.Method;

public class KeyboardUtils {
    /**
     * 显示键盘
     */
    public static void showKeyboard(final View view) {
        view.requestFocus();
        // Posting runs the show request on a later pass of the UI thread's queue rather than
        // inside this call.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                Logger2.log("ModifyGroupNameDialog imm " + imm + " view " + view);
                if (imm != null) {
                    // showSoftInput only ever shows the keyboard, so repeated calls leave it
                    // open.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

                    view.requestFocus();
                }
            }
        });

    }

    /**
     * 置软键盘为不可用
     *
     * @param edit 给定的EditText
     */
    public static void disableSoftInput(EditText edit) {
        // On API 21 and up the method is called directly; below that it is looked up by
        // reflection. If the lookup fails, only a stack trace is printed and the keyboard stays
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0
            edit.setShowSoftInputOnFocus(false);
        } else {
            try {
                final Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                        new Class[] {boolean.class});
                method.setAccessible(true);
                method.invoke(edit, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // With HIDE_NOT_ALWAYS, a keyboard shown with SHOW_FORCED stays up.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘 of the activity's focused view (or its window).
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // Without a focused view, the decor view still supplies the window token.
            hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideKeyboard(view);
        }
    }

    public static void closeSoftKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void closeSoftKeyboard(Context context) {
        // Non-Activity contexts, such as the application context, do nothing here.
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /**
     * Shows the keyboard for view at once (unlike showKeyboard, not posted).
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void openSoftKeyboard(EditText editText) {
        // Making the field focusable first lets requestFocus in showSoftInput succeed.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        showSoftInput(editText);
    }

    public static boolean isFullScreen(Activity activity) {
        // Checks the FLAG_FULLSCREEN bit in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated: 10dp at density 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Emoji size matching the line height of the text view's font.
     */
    public static int getEmojiSize(TextView textView) {
        Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
        // The value is rounded up: top -30.2 and bottom 7.9 give 38.1, returned as 39.
        return (int) Math.ceil(metrics.bottom - metrics.top);
    }
}
