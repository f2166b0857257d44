/*
 * Binds the prompt and button text views of InviteIntoGroupDialog and routes clicks on the add
 * area, back button and root to addUserToGroup, clickBack and clickRoot through debouncing
 * listeners; unbind reverses this.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class InviteIntoGroupDialog_ViewBinding implements Unbinder {
  private InviteIntoGroupDialog target;

  private View viewLlAddOrChat;

  private View viewBtnBack;

  private View viewRlRoot;

  public InviteIntoGroupDialog_ViewBinding(final InviteIntoGroupDialog target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    // The add area has no field, only a click route, so its view is kept just so unbind can clear
    // its listener.
    view = Utils.findRequiredView(source, R.id.ll_add_or_chat, "method 'addUserToGroup'");
    viewLlAddOrChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addUserToGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_root, "method 'clickRoot'");
    viewRlRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    InviteIntoGroupDialog target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvBtn = null;

    // Clearing each listener removes the last reference these views hold to the fragment.
    viewLlAddOrChat.setOnClickListener(null);
    viewLlAddOrChat = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewRlRoot.setOnClickListener(null);
    viewRlRoot = null;
  }
}
