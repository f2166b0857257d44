/*
 * Binds MyEmotionsActivity's views. It fills the recycler view, title, edit label, move and delete
 * buttons and operator bar fields from the layout. It routes debounced clicks on move, delete,
 * back and the edit area to clickMove, clickDelete, clickBack and switchStatus. The four clickable
 * views are kept so that unbind can detach their listeners after nulling the activity's fields,
 * and a second unbind throws.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class MyEmotionsActivity_ViewBinding implements Unbinder {
  private MyEmotionsActivity target;

  private View viewMove;

  private View viewDelete;

  private View viewBack;

  private View viewEdit;

  public MyEmotionsActivity_ViewBinding(final MyEmotionsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type. The quoted text names the field in that error.
    target.rvEmotions = Utils.findRequiredViewAsType(source, R.id.rv_emotions, "field 'rvEmotions'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // btn_move is both a bound field and a click target. It is looked up once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_move, "field 'btnMove' and method 'clickMove'");
    target.btnMove = Utils.castView(view, R.id.btn_move, "field 'btnMove'", Button.class);
    viewMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMove();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'clickDelete'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    // The operator bar is bound only as a field; refreshUi shows or hides it.
    target.clOperator = Utils.findRequiredViewAsType(source, R.id.cl_operator, "field 'clOperator'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // Only the edit area fl_edit is clickable, not the tv_edit label inside it.
    view = Utils.findRequiredView(source, R.id.fl_edit, "method 'switchStatus'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchStatus();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the activity's fields be cleared after this.target is nulled, which
    // marks the binding as released.
    MyEmotionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEmotions = null;
    target.tvTitle = null;
    target.tvEdit = null;
    target.btnMove = null;
    target.btnDelete = null;
    target.clOperator = null;

    // Detaching the listeners drops their references to the activity held by the views.
    viewMove.setOnClickListener(null);
    viewMove = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
