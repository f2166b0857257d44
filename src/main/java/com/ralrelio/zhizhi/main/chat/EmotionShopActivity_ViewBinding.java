/*
 * ButterKnife view binding for the emoticon screen. The constructor assigns the activity's view
 * fields and attaches debounced click listeners that call clickClear, clickBack and clickRefresh.
 * unbind nulls those fields and detaches the listeners.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.R;

public class EmotionShopActivity_ViewBinding implements Unbinder {
  private EmotionShopActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners; the back and refresh buttons
   * have no activity field.
   */
  private View flClearView;

  private View btnBackView;

  private View ivRefreshView;

  public EmotionShopActivity_ViewBinding(final EmotionShopActivity target, View source) {
    this.target = target;

    View view;
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvEmotion = Utils.findRequiredViewAsType(source, R.id.rv_emotion, "field 'rvEmotion'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // One lookup serves both the flClear field and its click handler, so its failure message names
    // both.
    view = Utils.findRequiredView(source, R.id.fl_clear, "field 'flClear' and method 'clickClear'");
    target.flClear = Utils.castView(view, R.id.fl_clear, "field 'flClear'", FrameLayout.class);
    flClearView = view;
    // The debouncing listener drops a click that arrives right after another debounced click, so
    // rapid taps do not call clickClear twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClear();
      }
    });
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    // Back and refresh are bound only as click targets, so nothing is assigned to the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'clickRefresh'");
    ivRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    EmotionShopActivity target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.refreshLayout = null;
    target.rvEmotion = null;
    target.etSearch = null;
    target.flClear = null;
    target.appBar = null;
    target.toolBar = null;
    target.tvTitle = null;
    target.clEmpty = null;

    // Removing the listeners keeps the views from still calling into the activity after unbind.
    flClearView.setOnClickListener(null);
    flClearView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
  }
}
