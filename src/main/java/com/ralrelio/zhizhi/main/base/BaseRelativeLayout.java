/*
 * Custom RelativeLayout base whose constructor inflates getLayoutResId() into itself, binds views
 * with ButterKnife and calls initViews. It carries the same sendTcpRequest overloads as the
 * activity and fragment bases. They send a map as JSON through ImManager and report the reply to
 * listeners, a loading dialog and an optional toast shown with this view's context.
 */
package com.ralrelio.zhizhi.main.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRelativeLayout extends RelativeLayout {

    private Unbinder unbinder;

    /**
     * Only the three-argument constructor exists, so subclasses must call it from their own
     * constructors. initViews runs inside it, before subclass field initializers, so subclass
     * fields still hold default values there.
     */
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added to this view and the return
        // value is this view itself, so binding finds their ids here.
        View contentView = inflater.inflate(getLayoutResId(), this, true);
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    /**
     * Defaults: no loading dialog, no error listener, no toast on failure.
     */
    public void sendTcpRequest(String address, Map dataMap, ResultListener resultListener) {
        Boolean showLoading = false;
        Boolean loadingCancelable = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener);
    }

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener) {
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, null);
    }

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener) {
        Boolean showToastOnError = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, errorListener, showToastOnError);
    }

    /**
     * The Boolean flags must be non-null because they are unboxed; the loading dialog is hidden on
     * both outcomes.
     */
    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener, Boolean showToastOnError) {
        JSONObject data = new JSONObject(dataMap);

        if (showLoading) {
            LoadingDialogManager.getInstance().showLoadingAsync(null, loadingCancelable);
        }
        ImManager.getInstance().getData(address, data.toString(), new MessageCallbacks.TextResultCallback() {
            @Override
            public void onSuccess(String msg) {
                Logger2.logDebug("getTCPData onSuccess data " + msg);
                if (showLoading) {
                    LoadingDialogManager.getInstance().hideLoadingAsync(null);
                }
                if (resultListener != null)
                    resultListener.onResult(msg);
            }

            @Override
            public void onError(int code, String msg) {
                Logger2.logDebug("getTCPData onFailed status " + code + " message " + msg);
                if (showLoading) {
                    LoadingDialogManager.getInstance().hideLoadingAsync(null);
                }
                if (errorListener != null) {
                    errorListener.onError(code, msg);
                }
                if (showToastOnError)
                    ToastUtils.getInstance().showToast(getContext(), msg);
            }
        });
    }
}
