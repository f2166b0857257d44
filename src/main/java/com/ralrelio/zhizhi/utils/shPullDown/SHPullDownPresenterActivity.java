/*
 * Presenter-backed variant of the pull-down activity. setContentView loads the given layout, looks
 * up the rounded root and the content container, then calls initViews2, where a subclass supplies
 * its content through setContent or setContentLayout. setContent adds that view to the root and
 * binds a PullDownHandler to the content container, with this activity as gesture callback. The
 * presenter is attached in afterInit if present, and detached in onDestroy before the handler is
 * released.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.main.base.presenter.MvpView;

public abstract class SHPullDownPresenterActivity<T extends BasePresenter> extends BaseActivity implements MvpView, PullDownHandler.GestureCallback {

    protected RoundedRelativeLayout rootView;
    RelativeLayout contentView;

    PullDownHandler pullDownHelper;
    public boolean pullDownEnabled = true;

    private ColorDrawable backgroundDrawable;

    /**
     * Set by a subclass or through PresenterBinder; it may stay null, which afterInit and
     * onDestroy both allow.
     */
    protected T presenter;


    @Override
    protected void afterInit() {
        if (presenter != null) {
            presenter.attachView(this);
        }

    }

    @Override
    protected void addStatusBarView(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(this);
            statusBarView.setBackgroundColor(color);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.accurate_25dp));
            statusBarView.setLayoutParams(layoutParams);
            rootView.addView(statusBarView, 0);
        }
    }

    protected void attachRecyclerView(RecyclerView recyclerView) {
        getPullDownHelper().bindRecyclerView(recyclerView, null);
    }

    /**
     * Unlike SHPullDownActivity, touches are bound to the content container found by id, not to
     * the view added here.
     */
    public void setContent(View content) {
        content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(content);
        // Retargets rather than replaces a handler created earlier by getPullDownHelper or a
        // previous call.
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        } else {
            pullDownHelper.setTarget(rootView);
        }
        pullDownHelper.gestureCallback = SHPullDownPresenterActivity.this;
        pullDownHelper.bindTouchView(contentView);
    }

    @Override
    public void onTouchDown(View view, MotionEvent event) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void setContentLayout(int layoutID) {
        View content = getLayoutInflater().inflate(layoutID, null, false);
        setContent(content);
    }

    @Override
    public boolean isDirectionAllowed(int direction, int instantDirection) {
        return true;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onPullEnd() {
        finish();
        // Exit animation only; the revealed activity gets none.
        overridePendingTransition(0, R.anim.pull_down_exit);
    }

    @Override
    protected int getLayoutResId() {
        // The shared wrapper layout, which must contain pull_down_root_view and
        // pull_down_content_view for setContentView to find them.
        return R.layout.activity_shpulldown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundDrawable = new ColorDrawable(Color.argb(200, 0, 0, 0));
        // Alpha 0 makes the window background start fully transparent.
        backgroundDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        getPullDownHelper().release();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // No touch listener is registered on rootView here, so RoundedRelativeLayout's custom
        // branch, which casts to SHPullDownActivity, stays off for this activity.
        super.setContentView(layoutResID);
        rootView = (RoundedRelativeLayout) findViewById(R.id.pull_down_root_view);
        contentView = (RelativeLayout) findViewById(R.id.pull_down_content_view);
        initViews2();
    }

    /**
     * Called at the end of setContentView, after rootView and contentView are assigned, so it can
     * call setContent or setContentLayout.
     */
    protected abstract void initViews2();

    public PullDownHandler getPullDownHelper() {
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        }
        return pullDownHelper;
    }
}
