/*
 * Base fragment that inflates its layout in onCreateView and uses the large-screen variant when
 * getLayoutVariant() returns something other than 1. Once the view exists it binds views with
 * ButterKnife and calls initViews; the binding is released in onDestroy. The sendTcpRequest
 * overloads fill in defaults and end in one method that sends the map as JSON through ImManager
 * and reports the reply to listeners, a loading dialog and an optional toast.
 */
package com.ralrelio.zhizhi.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基类fragment
 */
public abstract class BaseBindingFragment extends MvpFragment {

    private Unbinder unbinder;

    /**
     * This override and onPause only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        // Same rule as BaseActivity: the default 1 means no variant layout.
        if (ScreenUtils.isLargeScreen(getActivity()) && getLayoutVariant() != 1) {
            layoutId = getLayoutVariant();
        }
        // Inflating with a null parent drops the root element's layout_ attributes, since no
        // parent layout params exist to build them from.
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the inflated view, so ids are looked up inside it rather than in the
        // activity.
        unbinder = ButterKnife.bind(this, view);
        initViews();
    }

    /**
     * Unbinding waits until onDestroy, so bound fields still point at the old views after
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutResId();

    protected int getLayoutVariant() {
        return 1;
    }

    protected abstract void initViews();

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener) {
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, null);
    }

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener) {
        Boolean showToastOnError = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, errorListener, showToastOnError);
    }

    /**
     * The Boolean flags must be non-null because they are unboxed. The loading dialog is hidden on
     * both outcomes, and the toast uses the host activity.
     */
    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener, Boolean showToastOnError) {
        JSONObject data = new JSONObject(dataMap);

        if (showLoading) {
            LoadingDialogManager.getInstance().showLoadingAsync(null, loadingCancelable);
        }
        ImManager.getInstance().getData(address, data.toString(), new MessageCallbacks.TextResultCallback() {
            @Override
            public void onSuccess(String msg) {
                Logger2.logDebug("成功" + msg);
                if (showLoading) {
                    LoadingDialogManager.getInstance().hideLoadingAsync(null);
                }
                if (resultListener != null)
                    resultListener.onResult(msg);
            }

            @Override
            public void onError(int code, String msg) {
                Logger2.logDebug("失败" + msg);
                if (showLoading) {
                    LoadingDialogManager.getInstance().hideLoadingAsync(null);
                }
                if (errorListener != null) {
                    errorListener.onError(code, msg);
                }
                if (showToastOnError)
                    ToastUtils.getInstance().showToast(BaseBindingFragment.this.getActivity(), msg);
            }
        });
    }
}
