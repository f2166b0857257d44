/*
 * Connects ChangeGenderActivity to its layout. The constructor looks up both buttons by id under
 * the given root view and stores them in the activity's fields. It routes their clicks to the
 * activity's click handlers through a debouncing listener, and unbind undoes all of this exactly
 * once.
 */
package com.ralrelio.zhizhi.main.login;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChangeGenderActivity_ViewBinding implements Unbinder {
  private ChangeGenderActivity target;

  private View btnBoySource;
  private View btnGirlSource;

  public ChangeGenderActivity_ViewBinding(ChangeGenderActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what appears in the error if the layout lacks this id or the view
    // is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_boy, "field 'btnBoy' and method 'clickBtnBoy'");
    target.btnBoy = Utils.castView(view, R.id.btn_boy, "field 'btnBoy'", ImageButton.class);
    btnBoySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBoy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_girl, "field 'btnGirl' and method 'clickBtnGirl'");
    target.btnGirl = Utils.castView(view, R.id.btn_girl, "field 'btnGirl'", ImageButton.class);
    btnGirlSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnGirl();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeGenderActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBoy = null;
    target.btnGirl = null;

    // Dropping the listeners releases the anonymous callbacks that hold the activity.
    btnBoySource.setOnClickListener(null);
    btnBoySource = null;
    btnGirlSource.setOnClickListener(null);
    btnGirlSource = null;
  }
}
