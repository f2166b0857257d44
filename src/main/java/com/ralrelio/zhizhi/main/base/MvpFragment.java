package com.ralrelio.zhizhi.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

public class MvpFragment extends android.support.v4.app.i implements me.a.a.c_2 {

    protected android.support.v4.app.j host;
    /**
     * One delegate per fragment, created with the instance and returned unchanged by e().
     */
    final me.a.a.f_2 delegate = new me.a.a.f_2(this);

    @Override
    public void D() {
        super.D();
        delegate.a();
    }

    @Override
    public void E() {
        super.E();
        delegate.b();
    }

    @Override
    public void F() {
        // Here the delegate runs before the superclass, as in i(); the other callbacks call super
        // first.
        delegate.d();
        super.F();
    }

    @Override
    public void c(Bundle saveInstanceState) {
        delegate.d(saveInstanceState);
    }

    @Override
    public Animation a(int transit, boolean enter, int nextAnim) {
        return delegate.a(transit, enter, nextAnim);
    }
    @Override
    public void a(int requestCode, int resultCode, Bundle data) {
        delegate.a(requestCode, resultCode, data);
    }
    @Override
    public void a(Activity activity) {
        super.a(activity);
        delegate.a(activity);
        // host is taken from the delegate each time an activity arrives, and only after the
        // delegate has been handed that activity.
        this.host = delegate.l();
    }
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        delegate.a(savedInstanceState);
    }

    @Override
    public void am() {
        delegate.e();
    }
    @Override
    public void an() {
        delegate.f();
    }
    /**
     * Final, so subclasses cannot replace the delegate's answer.
     */
    @Override
    public final boolean ao() {
        return delegate.g();
    }
    @Override
    public me.a.a.a.b_2 ap() {
        return delegate.h();
    }
    @Override
    public boolean aq() {
        return delegate.j();
    }
    @Override
    public void b(boolean hidden) {
        super.b(hidden);
        delegate.a(hidden);
    }
    @Override
    public void d(Bundle outState) {
        super.d(outState);
        delegate.c(outState);
    }
    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        delegate.b(isVisibleToUser);
    }
    @Override
    public me.a.a.f_2 e() {
        return delegate;
    }
    @Override
    public void e(Bundle B) {
        super.e(B);
        delegate.b(B);
    }
    @Override
    public void i() {
        delegate.c();
        super.i();
    }
    @Override
    public void o(Bundle savedInstanceState) {
        delegate.e(savedInstanceState);
    }
}
