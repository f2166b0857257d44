/*
 * Connects a UserPageMoreView's two buttons to its click methods and undoes that on unbind. The
 * constructor finds each button in source and keeps a reference to it, so that unbind can clear
 * its listener later. unbind may run only once; a second call throws IllegalStateException.
 */
package com.ralrelio.zhizhi.main.user.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class UserPageMoreView_ViewBinding implements Unbinder {
  private UserPageMoreView target;

  private View deleteFriendButton1;

  private View remarkButton2;

  public UserPageMoreView_ViewBinding(final UserPageMoreView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source. The text names the bound method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.btn_delete_friend, "method 'clickDeleteFriend'");
    deleteFriendButton1 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single call to the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remark, "method 'clickRemark'");
    remarkButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemark();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released for the check above.
    target = null;

    deleteFriendButton1.setOnClickListener(null);
    deleteFriendButton1 = null;
    remarkButton2.setOnClickListener(null);
    remarkButton2 = null;
  }
}
