/*
 * Binds ModifyGroupNameDialog's views by id from the source view into its fields. Each id must
 * exist with the expected type, or the lookup throws. The save and clear views get debouncing
 * click listeners that call clickSave and clickClear, and this class keeps references to those
 * views so unbind can remove the listeners.
 */
package com.ralrelio.zhizhi.main.group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ModifyGroupNameDialog_ViewBinding implements Unbinder {
    private ModifyGroupNameDialog target;

    private View flClearView;
    private View btnSaveView;

    public ModifyGroupNameDialog_ViewBinding(ModifyGroupNameDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        btnSaveView = view;
        // Debouncing drops repeated clicks in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSave();
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etContent'", EditText.class);
        view = Utils.findRequiredView(source, R.id.fl_clear, "field 'flClear' and method 'clickClear'");
        target.flClear = Utils.castView(view, R.id.fl_clear, "field 'flClear'", FrameLayout.class);
        flClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClear();
            }
        });
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    }

    @Override
    public void unbind() {
        ModifyGroupNameDialog target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSave = null;
        target.etContent = null;
        target.flClear = null;
        target.viewBg = null;
        target.rootView = null;

        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        flClearView.setOnClickListener(null);
        flClearView = null;
    }
}
