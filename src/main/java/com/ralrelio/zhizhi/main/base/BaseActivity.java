/*
 * Base activity for the app's screens. onCreate picks a layout (a large-screen variant when one is
 * given) and sets up a transparent status bar with a white filler strip. It then binds views with
 * ButterKnife and calls initViews and afterInit in that order. Swipe-back support and an optional
 * soft-keyboard height popup are started and stopped with the activity lifecycle, and the popup
 * reports heights only between onResume and onPause. Every getResources call rescales density
 * through AutoSize from the design width. The sendTcpRequest overloads fill in defaults and end in
 * one method that sends a JSON payload through ImManager and routes the reply to listeners, a
 * loading dialog and an optional toast.
 */
package com.ralrelio.zhizhi.main.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.autosize.AdaptHelper;
import com.ralrelio.zhizhi.utils.autosize.AutoSizeStrategy;
import com.ralrelio.zhizhi.utils.visibility.FragmentVisibilityManager;
import com.ralrelio.zhizhi.view.keyboard.IntHolder;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

/**
 * Activity基类
 */
public abstract class BaseActivity extends MvpActivity implements KeyboardHeightListener, CustomAdapt {

    /**
     * Created in onCreate only when isKeyboardEnabled() is true, so it stays null otherwise; each
     * use re-checks that flag and null.
     */
    private SoftKeyboardPopup keyboardHelper;
    private Unbinder unbinder;

    /**
     * When true, finish() plays the slide_up/slide_down transition; false by default.
     */
    private boolean slideOutOnFinish;
    /**
     * Subclasses may clear this to keep the screen out of the visible/hidden reports sent in
     * onResume and onPause.
     */
    protected boolean trackingEnabled = true;


    /**
     * Last height posted on the EventBus; starting at -1 makes the first reported height, even 0,
     * count as a change.
     */
    private int lastKeyboardHeight = -1;

    protected abstract int getLayoutResId();

    /**
     * Returning 1 means no large-screen layout; any other value is used as the layout resource id
     * on large screens instead of getLayoutResId().
     */
    protected int getLayoutVariant() {
        return 1;
    }

    protected abstract void initViews();

    /**
     * Hook run right after initViews; BasePresenterActivity uses it to attach its presenter.
     */
    protected void afterInit() {
    }

    /**
     * Decides whether SwipeBackHelper is driven through onCreate, onPostCreate and onDestroy, so
     * the answer must stay the same for all three calls.
     */
    protected boolean isHelperEnabled() {
        return true;
    }

    /**
     * 如需修改 statusBar 的实现逻辑则重写
     *
     * @param color
     */
    protected void addStatusBarView(int color) {

        // Below API 19 nothing is inserted, because the status bar is not made translucent there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Assumes the parent of the content frame is AppCompat's FitWindowsLinearLayout; any
            // other window decor makes this cast throw ClassCastException.
            FitWindowsLinearLayout parent = (FitWindowsLinearLayout) findViewById(android.R.id.content).getParent();
            parent.setOrientation(LinearLayout.VERTICAL);
            View statusBarFillView = new View(this);
            statusBarFillView.setBackgroundColor(color);
            // The strip has a fixed 25dp height rather than the measured status bar height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.accurate_25dp));
            statusBarFillView.setLayoutParams(layoutParams);
            // Index 0 in a vertical layout places the strip above the content, filling the area
            // under the status bar.
            parent.addView(statusBarFillView, 0);
        }

    }


    /**
     * On API 21+ the status bar becomes transparent and content is laid out under it with the
     * light-status-bar flag; on API 19-20 it is made translucent instead. In both cases
     * addStatusBarView then fills that space, and subclasses such as WebActivity can switch this
     * off by overriding it.
     */
    protected void setupStatusBar() {
        StatusBarUtils.setup(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断是否系统版本是否大于等于19
            // 设置状态栏透明
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        addStatusBarView(Color.WHITE);
    }

    /**
     * The order matters: the layout is set before ButterKnife binds views, binding happens before
     * initViews, and initViews runs before afterInit, so a presenter attached in afterInit sees
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isHelperEnabled()) {
            com.jude.swipbackhelper.SwipeBackHelper.onCreate(this);
        }
        // Example: on a large screen with getLayoutVariant() returning a layout id, that layout is
        // loaded; with the default 1 the normal layout is used on every screen.
        if (ScreenUtils.isLargeScreen(this) && getLayoutVariant() != 1) {
            setContentView(getLayoutVariant());
        } else {
            setContentView(getLayoutResId());
        }
        setupStatusBar();
        unbinder = ButterKnife.bind(this);
        initViews();
        afterInit();
        if (isKeyboardEnabled()) {
            keyboardHelper = new SoftKeyboardPopup(this);
            // Showing the popup is posted to the decor view, so it runs only after the window has
            // been attached and laid out.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    keyboardHelper.show();
                }
            });
        }
    }

    /**
     * super.onDestroy() runs first, then the bindings are cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isHelperEnabled()) {
            com.jude.swipbackhelper.SwipeBackHelper.onDestroy(this);
        }
        // unbind() throws when called a second time, so the bindings are released only here.
        unbinder.unbind();
        Logger2.logInfo("离开\n" + getLocalClassName());
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.close();
            }
        }
    }

    /**
     * The keyboard listener is removed while paused, so height callbacks reach only a resumed
     * activity; onResume sets it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The key is the simple class name, so every instance of one activity class reports under
        // the same name.
        if (trackingEnabled) {
            FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(getClass().getName()), false);
        }
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.setListener(null);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isHelperEnabled()) {
            com.jude.swipbackhelper.SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trackingEnabled) {
            FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(getClass().getName()), true);
        }
        if (isKeyboardEnabled()) {
            if (keyboardHelper != null) {
                keyboardHelper.setListener(this);
            }
        }
    }

    /**
     * Subclasses return true to get keyboard height callbacks. The value must not change during
     * the activity's life, because creation, listener and close steps each check it again.
     */
    protected boolean isKeyboardEnabled() {
        return false;
    }

    /**
     * The reported height is increased by the navigation bar height. Positive totals are stored as
     * "keyboardHeight", and also as "keyboardMaxHeight" when larger than the stored maximum.
     * Example: height 600 with a 120 px bar gives 720; with a stored maximum of 700, both keys
     * become 720.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        int keyboardHeight = height + ScreenUtils.getNavigationBarHeight(this);
        if (keyboardHeight > 0) {
            PreferenceUtil.put(getApplicationContext(), "keyboardHeight", keyboardHeight);
            int maxKeyboardHeight = (int) PreferenceUtil.get(getApplicationContext(), "keyboardMaxHeight", 0);
            if (keyboardHeight > maxKeyboardHeight) {
                PreferenceUtil.put(getApplicationContext(), "keyboardMaxHeight", keyboardHeight);
            }
        }
        // A closed keyboard (total 0) skips the preferences but still reaches this check.
        // lastKeyboardHeight is updated even when nothing subscribes to IntHolder, so a subscriber
        // that registers later gets no event until the height changes again.
        if (lastKeyboardHeight != keyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            if (org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(IntHolder.class)) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(keyboardHeight));
            }
        }
    }

    /**
     * Shortest form: no loading dialog, no error listener and no toast on failure.
     */
    public void sendTcpRequest(String address, Map dataMap, ResultListener resultListener) {
        Boolean showLoading = false;
        Boolean loadingCancelable = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener);
    }

    public void sendTcpRequest(String address, Map dataMap, ResultListener resultListener, ErrorListener errorListener) {
        Boolean showLoading = false;
        Boolean loadingCancelable = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, errorListener);
    }

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener) {
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, null);
    }

    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener) {
        Boolean showToastOnError = false;
        sendTcpRequest(address, dataMap, showLoading, loadingCancelable, resultListener, errorListener, showToastOnError);
    }

    /**
     * Every overload ends here. The Boolean flags are unboxed, so passing null for showLoading or
     * showToastOnError throws NullPointerException.
     */
    public void sendTcpRequest(String address, Map dataMap, Boolean showLoading, Boolean loadingCancelable, ResultListener resultListener, ErrorListener errorListener, Boolean showToastOnError) {
        JSONObject data = new JSONObject(dataMap);

        if (showLoading) {
            LoadingDialogManager.getInstance().showLoadingAsync(null, loadingCancelable);
        }
        // The callback hides the loading dialog on both outcomes, so a dialog opened above is
        // closed whether the request succeeds or fails.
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
                // On failure the error listener runs first, then the message is shown as a toast
                // when requested.
                if (showToastOnError)
                    ToastUtils.getInstance().showToast(BaseActivity.this, msg);
            }
        });
    }

    public void setSlideOutOnFinish(boolean slideOutOnFinish) {
        this.slideOutOnFinish = slideOutOnFinish;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish() so it replaces the default exit animation.
        if (slideOutOnFinish) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    /**
     * Runs on every resources lookup. Activities that implement CancelAdapt, or are excluded by
     * AutoSizeStrategy, get unscaled resources. Otherwise density is recomputed from getSizeInDp()
     * based on width, then the same Resources object is passed to
     * AutoSizeStrategy.resetResourcesDensity before it is returned.
     */
    @Override
    public Resources getResources() {
        if (this instanceof CancelAdapt) {
            return super.getResources();
        }
        if (AutoSizeStrategy.isExcluded(this))
            return super.getResources();
        AutoSizeCompat.autoConvertDensity(super.getResources(), getSizeInDp(), true);

        AutoSizeStrategy.resetResourcesDensity(super.getResources());

        return super.getResources();
    }

    /**
     * Design width in dp for AutoSize. Because isBaseOnWidth() returns true, density is scaled so
     * that this many dp span the screen width.
     */
    @Override
    public float getSizeInDp() {
        return AdaptHelper.getDesignWidth();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        // At the task root, back starts the home screen instead of finishing, so the activity
        // stays alive behind it; elsewhere normal back handling applies.
        if (isTaskRoot()) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            super.onBackPressedSupport();
        }
    }
}
