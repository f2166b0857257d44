package com.ralrelio.zhizhi.main.base;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Routes activity events through a single delegate, which also sees touches first and handles back
 * presses.
 */
public abstract class MvpActivity extends android.support.v7.app.c_2 implements me.a.a.b_2 {

    final me.a.a.e_2 delegate = new me.a.a.e_2(this);

    @Override
    public me.a.a.e_2 D() {
        return delegate;
    }

    @Override
    public me.a.a.a.b_2 E() {
        return delegate.b();
    }

    @Override
    public me.a.a.a.b_2 F() {
        return delegate.c();
    }

    public void addDelegate(int groupId, me.a.a.c_2 mvpDelegate) {
        delegate.a(groupId, mvpDelegate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees each touch first; if it returns true, normal dispatch is skipped.
        return this.delegate.a(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Final: back presses go only to the delegate, and super.onBackPressed is never called here.
     */
    @Override
    public final void onBackPressed() {
        delegate.e();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.a(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Delegate runs before super.onDestroy, the reverse of the order in onCreate.
        delegate.g();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.delegate.b(savedInstanceState);
    }

    @Override
    public void y() {
        delegate.f();
    }
}
