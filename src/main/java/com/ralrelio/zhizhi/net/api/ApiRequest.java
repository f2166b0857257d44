/*
 * Wraps one Retrofit Call. The setters only change flags and listeners; execute() checks
 * connectivity, shows the loading dialog and enqueues the call. The success and error paths both
 * post to the main thread through one shared Handler, hide the dialog if they showed it, and then
 * call the matching listener. A Retrofit Call can be enqueued only once, so execute() may run only
 * once per request.
 */
package com.ralrelio.zhizhi.net.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.DeviceUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.loading.CancelCallback;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One call of ApiService, set up by chained setters and sent by execute(). By default it shows the
 * loading dialog while it runs, toasts the error when it fails and refuses to start without a
 * network. Listeners are called on the main thread.
 */
public class ApiRequest<T> implements CancelCallback {

    /**
     * Shared by every request. Posting through it puts dialog and listener work on the main
     * thread, whatever thread delivers the Retrofit callback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Call<T> call;
    /**
     * Read again in hideLoading, so changing it after execute() would leave the dialog shown, or
     * hide one that was never shown.
     */
    private boolean showLoading = true;
    private boolean showErrorToast = true;
    private boolean skipNetworkCheck = false;
    private SuccessListener<T> successListener;
    private ErrorListener errorListener;

    public ApiRequest(Call<T> call) {
        this.call = call;
    }

    public ApiRequest<T> setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public ApiRequest<T> setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    public ApiRequest<T> setSkipNetworkCheck(boolean skipNetworkCheck) {
        this.skipNetworkCheck = skipNetworkCheck;
        return this;
    }

    public ApiRequest<T> setSuccessListener(SuccessListener<T> successListener) {
        this.successListener = successListener;
        return this;
    }

    public ApiRequest<T> setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void execute() {
        Context context = AppUtils.getAppContext();
        // Without an app context the check is skipped and the call is sent. With no network the
        // error path runs at once, before any dialog is shown or the call is enqueued.
        if (!skipNetworkCheck && context != null && "none".equals(DeviceUtils.getNetworkType(context))) {
            deliverError(new IOException("网络不可用，请检查网络设置"));
            return;
        }
        if (showLoading) {
            // Passes this request as the cancel callback, so closing the dialog reaches
            // onCancelled.
            LoadingDialogManager.getInstance().showLoadingAsync(this, true);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // A 2xx reply with no body also fails. A 500 reply becomes IOException "HTTP 500"
                // and toasts the generic network message.
                if (response.isSuccessful() && response.body() != null) {
                    deliverSuccess(response.body());
                } else {
                    deliverError(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // Also receives the ApiException that a non-zero status raises during conversion,
                // and the failure of a call cancelled through the dialog.
                deliverError(t);
            }
        });
    }

    /**
     * The user closed the loading dialog: the call is dropped and only the error listener hears of it.
     */
    @Override
    public void onCancelled() {
        call.cancel();
    }

    private void deliverSuccess(final T body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (successListener != null) {
                    successListener.onSuccess(body);
                }
            }
        });
    }

    private void deliverError(final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Context context = AppUtils.getAppContext();
                // A call cancelled by closing the dialog gets no toast, but its error listener is
                // still called.
                if (showErrorToast && !call.isCanceled() && context != null) {
                    // The server's message as it is; any other failure as a network error.
                    String message = error instanceof ApiResponse.ApiException ? error.getMessage() : "网络异常，请稍后重试";
                    ToastUtils.getInstance().showToast(context, message);
                }
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
    }

    private void hideLoading() {
        if (showLoading) {
            LoadingDialogManager.getInstance().hideLoadingAsync(this);
        }
    }

    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface ErrorListener {
        void onError(Throwable error);
    }
}
