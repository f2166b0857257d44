/*
 * Base fragment that can be dragged down to dismiss. onCreateView wraps the view returned by the
 * base class inside a rounded root with square corners. onViewCreated then creates or retargets a
 * PullDownHandler on that root and binds it to the bound content view. When a pull finishes, the
 * dismiss listener held in callback is told, and onDestroyView releases the handler and clears
 * that listener.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseBindingFragment;

public abstract class SHPullDownFragment extends BaseBindingFragment implements PullDownHandler.GestureCallback{

    protected RoundedRelativeLayout rootView;
    @BindView(R.id.pull_down_content_view)
    RelativeLayout contentView;

    PullDownHandler pullDownHelper;
    public boolean pullDownEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local contentView is the wrapper being returned; it shadows the bound field of the
        // same name.
        View contentView = inflater.inflate(R.layout.fragment_shpulldown, null);
        rootView = (RoundedRelativeLayout) contentView.findViewById(R.id.pull_down_root_view);
        // Radius 0 makes the clip a plain rectangle.
        rootView.setCornerRadius(0);
        View contentView1 = super.onCreateView(inflater, container, savedInstanceState);
        contentView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(contentView1);
        return contentView;
    }

    protected void attachRecyclerView(RecyclerView recyclerView) {
        getPullDownHelper().bindRecyclerView(recyclerView, null);
    }

    protected void attachRecyclerView(RecyclerView recyclerView, PullDownHandler.TouchInterceptor touchInterceptor) {
        getPullDownHelper().bindRecyclerView(recyclerView, touchInterceptor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        } else {
            pullDownHelper.setTarget(rootView);
        }
        pullDownHelper.gestureCallback = SHPullDownFragment.this;
        // contentView here is the field filled by SHPullDownFragment_ViewBinding, so binding must
        // have happened before this runs.
        pullDownHelper.bindTouchView(contentView);
    }

    /**
     * A handler injected here is kept and retargeted to rootView in onViewCreated rather than
     * replaced.
     */
    public void setPullDownHelper(PullDownHandler pullDownHelper) {
        this.pullDownHelper = pullDownHelper;
    }

    public void setPullDownCallback(PullDownCallback callback) {
        getPullDownHelper().setPullController(callback);
    }

    @Override
    public void onTouchDown(View view, MotionEvent event) {

    }

    public PullDownHandler getPullDownHelper() {
        if (pullDownHelper == null) {
            pullDownHelper = new PullDownHandler(rootView);
        }
        return pullDownHelper;
    }

    @Override
    public boolean isDirectionAllowed(int direction, int instantDirection) {
        return true;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPullDownHelper().release();
        callback = null;
    }

    /**
     * Told when a completed pull should dismiss the fragment; onPullEnd does nothing else, so
     * removing the fragment is up to the listener.
     */
    public interface PullDownDismissListener{
        void onDismiss();
    }
    public PullDownDismissListener callback;
    @Override
    public void onPullEnd() {
        // Requires callback to be set before the pull completes; onDestroyView resets it to null.
        callback.onDismiss();
    }

    public void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
        getPullDownHelper().setEnabled(pullDownEnabled);
    }

    public void setPullDownTouchEnabled(boolean useTouchController) {
        getPullDownHelper().setUseController(useTouchController);
    }
}
