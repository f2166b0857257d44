/*
 * Marker interface with no methods, used to type the views a BasePresenter can attach.
 */
package com.ralrelio.zhizhi.main.base.presenter;

public interface MvpView {

}
