/*
 * Attaches GroupDetailActivity's views and click handlers to the inflated layout, and removes them
 * again. The constructor looks up each required view in source by id and stores a typed reference
 * in the activity's fields. For the clickable views it also attaches debounced listeners that call
 * the activity's handler methods. Those clickable views are kept in this object's own fields.
 * unbind may run only once; afterwards the activity's view fields are null and none of these
 * listeners is still attached.
 */
package com.ralrelio.zhizhi.main.group;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;

public class GroupDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
     * is detected.
     */
    private GroupDetailActivity target;

    /**
     * Kept only so unbind can detach the click listener from the iv_edit view. The other view*
     * fields below do the same for their ids.
     */
    private View viewEdit;

    private View viewAdd;

    private View viewComplete;

    private View viewQuit;

    private View viewReport;

    private View viewEditGroupName;

    private View viewBack;

    public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, when the id is absent from source.
        // A layout without iv_edit therefore fails at bind time, not at the first tap.
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'clickKick'");
        // castView checks that the found view is an ImageView and throws on a type mismatch.
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        viewEdit = view;
        // A tap on iv_edit runs the activity's clickKick. DebouncingOnClickListener ignores
        // further taps on any debounced view until the main thread has moved past the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickKick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'clickAdd'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'clickComplete'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        viewComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickComplete();
            }
        });
        // Views with no click handler are found and cast in one call. They are not kept here,
        // because unbind only has to clear the activity field for them.
        target.tvGroupPurple = Utils.findRequiredViewAsType(source, R.id.tv_group_purple, "field 'tvGroupPurple'", TextView.class);
        target.ivGroupPurpleIcon = Utils.findRequiredViewAsType(source, R.id.iv_group_purple_icon, "field 'ivGroupPurpleIcon'", ImageView.class);
        target.rvGroupPurple = Utils.findRequiredViewAsType(source, R.id.rv_group_purple, "field 'rvGroupPurple'", RecyclerView.class);
        target.tvGroupBlue = Utils.findRequiredViewAsType(source, R.id.tv_group_blue, "field 'tvGroupBlue'", TextView.class);
        target.ivGroupBlueIcon = Utils.findRequiredViewAsType(source, R.id.iv_group_blue_icon, "field 'ivGroupBlueIcon'", ImageView.class);
        target.rvGroupBlue = Utils.findRequiredViewAsType(source, R.id.rv_group_blue, "field 'rvGroupBlue'", RecyclerView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'clickQuit'");
        target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
        viewQuit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickQuit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport' and method 'clickReport'");
        target.btnReport = Utils.castView(view, R.id.btn_report, "field 'btnReport'", Button.class);
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickReport();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_edit_group_name, "field 'clEditGroupName' and method 'clickGroupName'");
        target.clEditGroupName = Utils.castView(view, R.id.cl_edit_group_name, "field 'clEditGroupName'", ConstraintLayout.class);
        viewEditGroupName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGroupName();
            }
        });
        target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.invite_friend_view, "field 'inviteFriendView'", InviteFriendView.class);
        // viewLine is bound as a plain View, so no cast or type check is done.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvInviteFriend = Utils.findRequiredViewAsType(source, R.id.tv_invite_friend, "field 'tvInviteFriend'", TextView.class);
        // btn_back gets a listener but no activity field. Only viewBack holds it, so that unbind
        // can detach the listener.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        GroupDetailActivity target = this.target;
        // A repeated unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity no longer holds the views. Any later use of these fields in the
        // activity hits null.
        target.ivEdit = null;
        target.ivAdd = null;
        target.tvComplete = null;
        target.tvGroupPurple = null;
        target.ivGroupPurpleIcon = null;
        target.rvGroupPurple = null;
        target.tvGroupBlue = null;
        target.ivGroupBlueIcon = null;
        target.rvGroupBlue = null;
        target.tvGroupName = null;
        target.tvQuit = null;
        target.btnReport = null;
        target.clEditGroupName = null;
        target.inviteFriendView = null;
        target.viewLine = null;
        target.tvInviteFriend = null;

        // Each listener captures the final target from the constructor. Clearing it releases that
        // activity reference from the views.
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
        viewQuit.setOnClickListener(null);
        viewQuit = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
        viewEditGroupName.setOnClickListener(null);
        viewEditGroupName = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
