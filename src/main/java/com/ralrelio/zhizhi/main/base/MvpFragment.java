/*
 * Fragment base that passes its lifecycle, visibility, animation, result and back-press callbacks
 * to one SupportFragmentDelegate. This lets Fragmentation drive lazy initialisation, visibility
 * tracking and fragment results. Most callbacks call super first and then the delegate;
 * onDestroyView and onDestroy reverse that order. After attach, host holds the activity the
 * delegate reports, for subclasses to use.
 */
package com.ralrelio.zhizhi.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

public class MvpFragment extends android.support.v4.app.Fragment implements me.yokeyword.fragmentation.ISupportFragment {

    /**
     * Set in onAttach from the delegate, so it stays null until the fragment is attached.
     */
    protected android.support.v4.app.FragmentActivity host;
    /**
     * One delegate per fragment, created with the instance and returned unchanged by getSupportDelegate().
     */
    final me.yokeyword.fragmentation.SupportFragmentDelegate delegate = new me.yokeyword.fragmentation.SupportFragmentDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // Here the delegate runs before the superclass, as in onDestroy(); the other callbacks call super
        // first.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onEnterAnimationEnd(Bundle saveInstanceState) {
        delegate.onEnterAnimationEnd(saveInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate supplies the transition animation instead of super, so enter and exit
        // animations follow the fragment animator.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.onAttach(activity);
        // Read only after delegate.onAttach has run with the activity, so the value comes from the
        // delegate's attached state.
        this.host = delegate.getActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }
    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }
    @Override
    public final boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }
    @Override
    public me.yokeyword.fragmentation.anim.FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }
    @Override
    public boolean onBackPressedSupport() {
        return delegate.onBackPressedSupport();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show changes reach the delegate after the framework, so it can update its
        // visibility state.
        delegate.onHiddenChanged(hidden);
    }
    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        delegate.onActivityCreated(outState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both the framework and the delegate get the hint, so the delegate's visibility tracking
        // follows hint changes too.
        delegate.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public me.yokeyword.fragmentation.SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }
    @Override
    public void onSaveInstanceState(Bundle B) {
        super.onSaveInstanceState(B);
        // Super saves first, then the delegate adds its own state to the same bundle.
        delegate.onSaveInstanceState(B);
    }
    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Only passes the call to the delegate; a subclass that overrides it for deferred setup
        // replaces this call.
        delegate.onLazyInitView(savedInstanceState);
    }
}
