/*
 * Connects `ChangeGenderDialog`'s boy and girl buttons to its fields and sends their clicks to
 * `clickBoy` and `clickGirl` through debouncing listeners. The view references are kept so
 * `unbind` can clear both the fields and the listeners.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChangeGenderDialog_ViewBinding implements Unbinder {
    private ChangeGenderDialog target;

    private View viewBtnBoy;
    private View viewBtnGirl;

    /**
     * `findRequiredView` fails if the id is missing from `source`, and `castView` fails if the
     * view is not an `ImageButton`. The description strings name the field and method in the error
     * message.
     */
    public ChangeGenderDialog_ViewBinding(final ChangeGenderDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_boy, "field 'btnBoy' and method 'clickBoy'");
        target.btnBoy = Utils.castView(view, R.id.btn_boy, "field 'btnBoy'", ImageButton.class);
        viewBtnBoy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBoy();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_girl, "field 'btnGirl' and method 'clickGirl'");
        target.btnGirl = Utils.castView(view, R.id.btn_girl, "field 'btnGirl'", ImageButton.class);
        viewBtnGirl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGirl();
            }
        });
    }

    /**
     * The first call nulls `target`, so a second call throws `IllegalStateException`.
     */
    @Override
    public void unbind() {
        ChangeGenderDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBoy = null;
        target.btnGirl = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the dialog.
        viewBtnBoy.setOnClickListener(null);
        viewBtnBoy = null;
        viewBtnGirl.setOnClickListener(null);
        viewBtnGirl = null;
    }
}
