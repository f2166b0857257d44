/*
 * Binds FriendListFragment's annotated view fields to views in its inflated layout and routes
 * clicks on the new-friend row and the clear button to clickFriendApply and clickClear. The parent
 * binding class handles the base fragment's bindings, and unbind clears every field and listener
 * set here.
 */
package com.ralrelio.zhizhi.main.friend;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment_ViewBinding;

public class FriendListFragment_ViewBinding extends SHPullDownFragment_ViewBinding {
    private FriendListFragment target;

    /**
     * Kept so unbind can detach the click listeners it set.
     */
    private View viewNewFriend;
    private View viewClear;

    public FriendListFragment_ViewBinding(final FriendListFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
        // the message names the field.
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'rvFriendList'", IndexFastScrollRecyclerView.class);
        // The same view backs a field and a click method, so it is looked up once and then cast.
        View view = Utils.findRequiredView(source, R.id.cl_new_friend, "field 'clNewFriend' and method 'clickFriendApply'");
        target.clNewFriend = Utils.castView(view, R.id.cl_new_friend, "field 'clNewFriend'", ConstraintLayout.class);
        viewNewFriend = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start
        // FriendApplyActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFriendApply();
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_create_group, "field 'etSearch'", EditText.class);
        target.tvSearchTips = Utils.findRequiredViewAsType(source, R.id.tv_search_tips, "field 'tvSearchTips'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'clickClear'");
        target.btnClear = Utils.castView(view1, R.id.btn_clear, "field 'btnClear'", Button.class);
        viewClear = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClear();
            }
        });
    }

    @Override
    public void unbind() {
        FriendListFragment target = this.target;
        // A second unbind throws because target was already nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clRoot = null;
        target.rvFriendList = null;
        target.clNewFriend = null;
        target.tvTips = null;
        target.etSearch = null;
        target.tvSearchTips = null;
        target.btnClear = null;

        // Removing the listeners drops their references to the fragment. The parent unbind runs
        // last.
        viewNewFriend.setOnClickListener(null);
        viewNewFriend = null;
        viewClear.setOnClickListener(null);
        viewClear = null;

        super.unbind();
    }
}
