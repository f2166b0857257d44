/*
 * Wires the activity's views for ButterKnife. The constructor finds the finish and back buttons in
 * the source view, stores the finish button into the target's field, and attaches debounced
 * listeners that call clickFinish and clickBack. unbind reverses this by clearing the field and
 * both listeners.
 */
package com.ralrelio.zhizhi.main.group;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class AddFriendIntoGroupActivity_ViewBinding implements Unbinder {
    private AddFriendIntoGroupActivity target;

    /**
     * Both clicked views are kept so unbind can detach their listeners later.
     */
    private View view2131755211;
    private View view2131755193;

    public AddFriendIntoGroupActivity_ViewBinding(final AddFriendIntoGroupActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'clickFinish'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
        view2131755211 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFinish();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        view2131755193 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        AddFriendIntoGroupActivity target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnFinish = null;

        view2131755211.setOnClickListener(null);
        view2131755211 = null;

        view2131755193.setOnClickListener(null);
        view2131755193 = null;

    }
}
