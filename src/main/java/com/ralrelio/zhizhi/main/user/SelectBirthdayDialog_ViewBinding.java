/*
 * Binds SelectBirthdayDialog's annotated view fields and its save click handler to views found in
 * a source view, and clears them again in unbind(). The constructor looks up each required view,
 * throwing if any is missing, and wires btn_save to clickSave() through a debouncing listener.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class SelectBirthdayDialog_ViewBinding implements Unbinder {
  private SelectBirthdayDialog target;

  /**
   * Kept so unbind() can remove the click listener it set.
   */
  private View viewSave;

  public SelectBirthdayDialog_ViewBinding(final SelectBirthdayDialog target, View source) {
    this.target = target;

    View view;
    target.timePickerLunar = Utils.findRequiredViewAsType(source, R.id.timepicker_lunar, "field 'timePickerLunar'", LinearLayout.class);
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rgTab'", RadioGroup.class);
    target.rbGregorian = Utils.findRequiredViewAsType(source, R.id.rb_gregorian, "field 'rbGregorian'", RadioButton.class);
    target.rbLunar = Utils.findRequiredViewAsType(source, R.id.rb_lunar, "field 'rbLunar'", RadioButton.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'clickSave'");
    viewSave = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // triggers a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  public void unbind() {
    SelectBirthdayDialog target = this.target;
    // A second unbind() fails here because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePickerLunar = null;
    target.rgTab = null;
    target.rbGregorian = null;
    target.rbLunar = null;
    target.tvBirthday = null;
    target.tvConstellation = null;
    target.rootView = null;
    target.viewBg = null;

    // Removing the listener drops its reference to the dialog.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
