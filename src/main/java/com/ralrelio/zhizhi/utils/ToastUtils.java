/*
 * Shows messages in one reusable, centred toast with a custom layout. showToast posts to the main
 * looper, so calls from any thread run on the UI thread. There the runnable reuses the toast held
 * by the weak reference or inflates a new one, then sets the text and duration and shows it, so a
 * new message replaces the text of the reused toast.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelio.zhizhi.R;

import java.lang.ref.WeakReference;

public class ToastUtils {
    private static ToastUtils instance = null;
    /**
     * A weak reference lets the toast and the context it was built with be collected; once it is
     * cleared, the next call just builds a new toast.
     */
    private WeakReference<Toast> toastRef;

    class ShowToastRunnable implements Runnable {
        final Context context;
        final int duration;
        final String toastText;

        ShowToastRunnable(Context context, String text, int duration) {
            this.context = context;
            this.toastText = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (ToastUtils.this.toastRef == null || ToastUtils.this.toastRef.get() == null) {
                Toast toast = new Toast(this.context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(LayoutInflater.from(this.context).inflate(R.layout.toast_common, null, false));
                ToastUtils.this.toastRef = new WeakReference<>(toast);
            }
            if (ToastUtils.this.toastRef.get() != null) {
                ((TextView) ToastUtils.this.toastRef.get().getView().findViewById(R.id.tv_toast)).setText(this.toastText);
                ToastUtils.this.toastRef.get().setDuration(this.duration);
                ToastUtils.this.toastRef.get().show();
            }
        }
    }

    private ToastUtils() {
    }

    public static synchronized ToastUtils getInstance() {
        synchronized (ToastUtils.class) {
            if (instance == null) {
                instance = new ToastUtils();
            }
            return instance;
        }
    }

    public void showToast(Context context, String text) {
        // Null or empty text is ignored here, but the three-argument overload has no such check.
        if (!TextUtils.isEmpty(text)) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(Context context, String text, int duration) {
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(context, text, duration));
    }
}
