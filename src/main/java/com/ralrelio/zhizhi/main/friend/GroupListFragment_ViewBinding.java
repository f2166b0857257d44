/*
 * Connects GroupListFragment's view fields to the views in its inflated layout, and routes clicks
 * on the clear button to clickClear. Each lookup requires the id to exist with the expected type.
 * The button view is kept so unbind can remove its listener. unbind clears the fragment's fields
 * and the listener, then lets the superclass undo its own bindings.
 */
package com.ralrelio.zhizhi.main.friend;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment_ViewBinding;

public class GroupListFragment_ViewBinding extends SHPullDownFragment_ViewBinding {
    private GroupListFragment target;

    private View btnClearView;

    public GroupListFragment_ViewBinding(final GroupListFragment target, View source) {
        // Lets the superclass bind its own fields before this class binds the fragment's.
        super(target, source);

        this.target = target;

        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_create_group, "field 'etSearch'", EditText.class);
        target.tvSearchTips = Utils.findRequiredViewAsType(source, R.id.tv_search_tips, "field 'tvSearchTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'clickClear'");
        target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", Button.class);
        btnClearView = view;
        // A debouncing listener, so rapid repeat taps do not run clickClear twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClear();
            }
        });
    }

    @Override
    public void unbind() {
        GroupListFragment target = this.target;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;

        target.clRoot = null;
        target.rvGroup = null;
        target.etSearch = null;
        target.tvSearchTips = null;
        target.btnClear = null;

        btnClearView.setOnClickListener(null);
        btnClearView = null;


        // Called last, after this class has released everything it bound.
        super.unbind();
    }
}
