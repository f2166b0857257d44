/*
 * Base dialog that sets its layout, binds views with ButterKnife and calls initViews in onCreate.
 * Bindings are dropped when the dialog detaches from its window and rebuilt on the next attach, so
 * a dialog shown again after dismissal gets fresh view fields.
 */
package com.ralrelio.zhizhi.main.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog基类
 * 使用者需先调用super.onCreate(savedInstanceState)
 */
public abstract class BaseDialog extends Dialog {

    private Unbinder unbinder;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first show onCreate has already bound the views, so only later attaches rebind
        // here.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the unbinder to null is what makes the next onAttachedToWindow bind again.
        unbinder.unbind();
        unbinder = null;
    }
}
