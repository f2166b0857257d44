/*
 * Bases activities on Fragmentation's SupportActivityDelegate, which runs the fragment stack.
 * Lifecycle, touch, animator and back-press calls are all passed to one delegate created with the
 * activity. Subclasses put a root fragment into a container through addDelegate. Because
 * onBackPressed is final, every system back press goes through the delegate.
 */
package com.ralrelio.zhizhi.main.base;

import android.os.Bundle;
import android.view.MotionEvent;

public abstract class MvpActivity extends android.support.v7.app.AppCompatActivity implements me.yokeyword.fragmentation.ISupportActivity {

    /**
     * Built during field initialisation, before onCreate, so it already exists for every callback
     * passed on below.
     */
    final me.yokeyword.fragmentation.SupportActivityDelegate delegate = new me.yokeyword.fragmentation.SupportActivityDelegate(this);

    @Override
    public me.yokeyword.fragmentation.SupportActivityDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public me.yokeyword.fragmentation.anim.FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public me.yokeyword.fragmentation.anim.FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    public void addDelegate(int groupId, me.yokeyword.fragmentation.ISupportFragment mvpDelegate) {
        // Loads the fragment as the root of the stack inside the container view whose id is
        // groupId.
        delegate.loadRootFragment(groupId, mvpDelegate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees the event first; the normal dispatch only runs when the delegate
        // returns false.
        return this.delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        delegate.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super so the activity is set up before the delegate restores or creates its
        // state.
        this.delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The delegate tears down before the activity's own destroy, the reverse of onCreate's
        // order.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressedSupport() {
        delegate.onBackPressedSupport();
    }
}
