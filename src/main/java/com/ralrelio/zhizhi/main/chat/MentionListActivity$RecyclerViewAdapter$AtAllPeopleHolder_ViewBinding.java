/*
 * Binds the "select all" row of the mention list's first adapter item to its holder: the
 * constructor finds the cl_select_all view in the row and routes debounced clicks to
 * clickSelectAll on the holder. unbind drops the holder and detaches the listener, and it can run
 * only once.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class MentionListActivity$RecyclerViewAdapter$AtAllPeopleHolder_ViewBinding implements Unbinder {
  private MentionListActivity.RecyclerViewAdapter.AtAllPeopleHolder target;

  private View viewSelectAll;

  public MentionListActivity$RecyclerViewAdapter$AtAllPeopleHolder_ViewBinding(final MentionListActivity.RecyclerViewAdapter.AtAllPeopleHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_select_all, "method 'clickSelectAll'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
  }
}
