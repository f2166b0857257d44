/*
 * Binds MentionListActivity's views. It fills the rvFriendList field from the layout and sends
 * debounced clicks on btn_back to clickBack. unbind clears that field, detaches the back button
 * listener and refuses a second call.
 */
package com.ralrelio.zhizhi.main.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;

public class MentionListActivity_ViewBinding implements Unbinder {
  private MentionListActivity target;

  private View viewBack;

  public MentionListActivity_ViewBinding(final MentionListActivity target, View source) {
    this.target = target;

    View view;
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'rvFriendList'", IndexFastScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before nulling the field, so the activity's bound view field can
    // still be cleared afterward.
    MentionListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFriendList = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
