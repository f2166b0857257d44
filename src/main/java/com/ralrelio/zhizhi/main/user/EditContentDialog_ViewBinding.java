/*
 * Binds EditContentDialog's views by id and routes the finish and clear buttons to clickSave and
 * clickClear through debouncing click listeners; unbind clears all of this and may run only once.
 */
package com.ralrelio.zhizhi.main.user;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class EditContentDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds it null and throws.
   */
  private EditContentDialog target;

  private View viewBtnClear;

  private View viewBtnFinish;

  public EditContentDialog_ViewBinding(final EditContentDialog target, View source) {
    this.target = target;

    View view;
    // These lookups throw if the id is missing from the layout, so every bound field is non-null
    // afterwards.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", PercentRelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'clickSave'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    // Kept so unbind can detach the listener from the button itself.
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave();
      }
    });
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'clickClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClear();
      }
    });
  }

  @Override
  public void unbind() {
    EditContentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etContent = null;
    target.tvTitle = null;
    target.btnFinish = null;
    target.viewBg = null;
    target.btnClear = null;

    // Removing the listeners drops their reference to the dialog.
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
  }
}
