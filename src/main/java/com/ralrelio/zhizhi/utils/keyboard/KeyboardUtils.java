package com.ralrelio.zhizhi.utils.keyboard;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrelio.zhizhi.utils.Logger2;

import java.lang.reflect.Method;

public class KeyboardUtils {
    /**
     * 显示键盘
     */
    public static void showKeyboard(final View view) {
        view.requestFocus();
        // Posted so it runs on the UI thread after the focus request above has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                Logger2.log("ModifyGroupNameDialog imm " + imm + " view " + view);
                if (imm != null) {
                    // toggleSoftInput hides the keyboard if it is already showing, so two calls in
                    // a row close it again.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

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
        // Public API from Lollipop on; older releases reach the same method by reflection, and any
        // failure there is only logged, leaving the keyboard enabled.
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
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
