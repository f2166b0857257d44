package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelio.zhizhi.R;

import java.lang.ref.WeakReference;

public class ToastUtils {
    private static ToastUtils instance = null;
    private WeakReference<Toast> toastRef;

    class ShowToastRunnable implements Runnable {
        final Context context;
        final int duration;
        final String toastText;

        ShowToastRunnable(Context context, String str, int i) {
            this.context = context;
            this.toastText = str;
            this.duration = i;
        }

        @Override
        public void run() {
            if (ToastUtils.this.toastRef == null || ToastUtils.this.toastRef.get() == null) {
                Toast toast = new Toast(this.context);
                toast.setGravity(17, 0, 0);
                toast.setView((ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.toast_common, null, false));
                ToastUtils.this.toastRef = new WeakReference<>(toast);
            }
            if (ToastUtils.this.toastRef.get() != null) {
                ((TextView) ((Toast) ToastUtils.this.toastRef.get()).getView().findViewById(R.id.tv_toast)).setText(this.toastText);
                ((Toast) ToastUtils.this.toastRef.get()).setDuration(this.duration);
                ((Toast) ToastUtils.this.toastRef.get()).show();
            }
        }
    }

    private ToastUtils() {
    }

    public static synchronized ToastUtils getInstance() {
        ToastUtils toastUtils;
        synchronized (ToastUtils.class) {
            if (instance == null) {
                instance = new ToastUtils();
            }
            toastUtils = instance;
        }
        return toastUtils;
    }

    public void showToast(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            showToast(context, str, 0);
        }
    }

    public void showToast(Context context, String str, int i) {
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(context, str, i));
    }
}
