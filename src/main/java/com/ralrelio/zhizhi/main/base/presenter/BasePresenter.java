/*
 * Holds the view a presenter talks to: attachView stores it and detachView clears it, so view is
 * null outside that window.
 */
package com.ralrelio.zhizhi.main.base.presenter;

public abstract class BasePresenter<T extends MvpView> {

    protected T view;

    public void attachView(T view){
        this.view = view;
    }

    public void detachView(){
        view = null;
    }

}
