/*
 * Base for fragments that can also be shown as dialogs: onCreateView inflates getLayoutResId(),
 * then onViewCreated binds views and calls initViews. When isKeyboardEnabled() is true, a
 * soft-keyboard popup is created with the view and closed in onDestroyView. It listens only
 * between onResume and onPause. The sendTcpRequest overloads fill in defaults and end in one
 * method that sends the map as JSON through ImManager and reports the reply to listeners, a
 * loading dialog and an optional toast.
 */
package com.ralrelio.zhizhi.main.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends android.support.v4.app.DialogFragment implements KeyboardHeightListener {

    private Unbinder unbinder;
    /**
     * Null unless isKeyboardEnabled() is true; a new one is created each time the view is created.
     */
    private SoftKeyboardPopup keyboardHelper;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set only while resumed, so onKeyboardHeightChanged never runs on a
        // paused fragment.
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.setListener(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.setListener(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed together with the view, matching its creation in onViewCreated.
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.close();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No large-screen variant here, unlike BaseBindingFragment; the null parent drops the
        // root's layout_ attributes.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        if (isKeyboardEnabled()) {
            // The popup belongs to the host activity's window, and showing it is posted to that
            // decor view so it runs after the pending layout.
            keyboardHelper = new SoftKeyboardPopup(requireActivity());
            requireActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    keyboardHelper.show();
                }
            });
        }
    }

    /**
     * Subclasses return true to get callbacks; the value must stay constant, because creation,
     * listener and close steps each check it again.
     */
    protected boolean isKeyboardEnabled() {
        return false;
    }

    /**
     * Does nothing by default. Heights arrive as reported: unlike BaseActivity, no navigation bar
     * height is added and nothing is stored.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

    }

    /**
     * Unbinding happens in onDestroy, not in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    /**
     * Defaults: no loading dialog, and no toast on error.
     */
    public void sendTcpRequest(String address, Map dataMap, ResultListener resultListener, ErrorListener errorListener) {
        Boolean showLoading = false;
        Boolean loadingCancelable = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, errorListener);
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
                    ToastUtils.getInstance().showToast(BaseFragment.this.getActivity(), msg);
            }
        });
    }
}
