// Stand-in for Fragmentation (me.yokeyword.fragmentation, not served here): what an ISupportFragment
// hands on. It works out when the fragment is really visible (resumed, not hidden, visible hint
// set, parent visible) and tells the fragment: onLazyInitView the first time, then
// onSupportVisible / onSupportInvisible on each change.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;
    private Bundle savedInstanceState;
    private boolean resumed;
    private boolean visible;
    private boolean lazyInitDone;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (fragmentAnimator == null || activity == null) {
            return null;
        }
        // Only enter and exit are used, and transit and nextAnim are ignored, while the library's
        // FragmentAnimator also has pop-enter and pop-exit animations for back-stack pops.
        int res = enter ? fragmentAnimator.getEnter() : fragmentAnimator.getExit();
        return res == 0 ? null : AnimationUtils.loadAnimation(activity, res);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.savedInstanceState = savedInstanceState;
        }
        // No enter animation runs here, so it has ended as soon as the view exists.
        support.onEnterAnimationEnd(this.savedInstanceState);
    }

    /**
     * This is empty here, while the library saves the fragment's hidden state and animator into
     * the bundle so they come back after a restore.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        resumed = true;
        updateVisible();
    }

    public void onPause() {
        resumed = false;
        updateVisible();
    }

    public void onDestroyView() {
        resumed = false;
        updateVisible();
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisible();
    }

    private void updateVisible() {
        Fragment parent = fragment.getParentFragment();
        boolean parentVisible = !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
        boolean nowVisible = resumed && fragment.isAdded() && !fragment.isHidden()
                && fragment.getUserVisibleHint() && parentVisible;
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        // Child fragments follow their parent.
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    ((ISupportFragment) child).getSupportDelegate().updateVisible();
                }
            }
        }
    }

    /** Hook run when the fragment becomes visible; the fragment may add its own work. */
    public void onSupportVisible() {
    }

    /** Hook run when the fragment stops being visible. */
    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        if (activity instanceof ISupportActivity) {
            return ((ISupportActivity) activity).getFragmentAnimator();
        }
        return new FragmentAnimator();
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentActivity getActivity() {
        return activity;
    }
}
