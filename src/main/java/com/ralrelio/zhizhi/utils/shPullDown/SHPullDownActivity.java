/*
 * Base activity whose screen can be dragged down to close. setContentView swaps in a shared
 * wrapper layout and inflates the subclass layout into its rounded root view. It then wires a
 * PullDownHandler to that content, with this activity as gesture callback. A finished pull ends
 * the activity with an exit animation. The window background starts fully transparent, and the
 * handler is released in onDestroy.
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

public abstract class SHPullDownActivity extends BaseActivity implements RoundedRelativeLayout.OnCustomDispatchTouchListener, PullDownHandler.GestureCallback {

    protected RoundedRelativeLayout rootView;
    protected RelativeLayout contentView;

    public PullDownHandler pullDownHelper;
    public boolean pullDownEnabled = true;

    private ColorDrawable backgroundDrawable;

    private void inflateContent(int layoutID) {
        // Inflated with no parent, so explicit match-parent params are set before it is added to
        // the root.
        View content = getLayoutInflater().inflate(layoutID, null, false);
        content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(content);
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        } else {
            pullDownHelper.setTarget(rootView);
        }
        pullDownHelper.gestureCallback = SHPullDownActivity.this;
        pullDownHelper.bindTouchView(content);
    }

    @Override
    protected void addStatusBarView(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(this);
            statusBarView.setBackgroundColor(color);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.accurate_25dp));
            statusBarView.setLayoutParams(layoutParams);
            // Index 0 places the bar before the content inside the root LinearLayout, so it comes
            // first.
            rootView.addView(statusBarView, 0);
        }
    }

    protected void attachRecyclerView(RecyclerView recyclerView) {
        getPullDownHelper().bindRecyclerView(recyclerView, null);
    }

    protected void attachRecyclerView(RecyclerView recyclerView, PullDownHandler.TouchInterceptor touchInterceptor) {
        getPullDownHelper().bindRecyclerView(recyclerView, touchInterceptor);
    }

    @Override
    public boolean onCustomDispatchTouchEvent(MotionEvent ev) {
        // Returning false keeps RoundedRelativeLayout's custom touch branch off; subclasses
        // override this to route root touches into the pull-down handler.
        return false;
    }

    @Override
    public void onTouchDown(View view, MotionEvent event) {

    }

    @Override
    public boolean isDirectionAllowed(int direction, int instantDirection) {
        return true;
    }

    public void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
        getPullDownHelper().setEnabled(pullDownEnabled);
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onPullEnd() {
        finish();
        // Zero means no enter animation for the activity being revealed; only the exit animation
        // plays.
        overridePendingTransition(0, R.anim.pull_down_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundDrawable = new ColorDrawable(Color.argb(200, 0, 0, 0));
        // The colour stays semi-transparent black, but alpha 0 makes the window background start
        // fully clear.
        backgroundDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPullDownHelper().release();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument does not become the activity layout; the shared wrapper is set
        // instead, and the requested layout goes inside its root view.
        super.setContentView(R.layout.activity_shpulldown);
        rootView = (RoundedRelativeLayout) findViewById(R.id.pull_down_root_view);
        rootView.setOnCustomDispatchTouchEventListener(SHPullDownActivity.this);
        contentView = (RelativeLayout) findViewById(R.id.pull_down_content_view);
        inflateContent(layoutResID);
    }

    public PullDownHandler getPullDownHelper() {
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        }
        return pullDownHelper;
    }
}
