/*
 * Connects a UserPageView to its inflated layout: each field is looked up by ID with a type check,
 * and taps on the listed views are forwarded to the matching handler methods. Each view that gets
 * a click listener is kept in a field so that unbind can remove the listener later. unbind clears
 * the target's view fields and every listener, and it can run only once, because the target
 * reference doubles as the "still bound" marker.
 */
package com.ralrelio.zhizhi.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;

import eightbitlab.com.blurview.BlurView;

public class UserPageView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings are already cleared.
     */
    private UserPageView target;

    /**
     * Kept only so unbind can detach each listener; each one points at the same object as the
     * matching target field, or at a view without a field.
     */
    private View avatarClickView;
    private View nameClickView;
    private View signatureClickView;
    private View editSignatureClickView;
    private View settingClickView;
    private View guideClickView;
    private View birthdayClickView;
    private View friendClickView;
    private View friendApplyClickView;
    private View zhizhiCodeClickView;

    public UserPageView_ViewBinding(UserPageView target, View source) {
        this.target = target;

        // The description string names the field, and the method where there is one, in the error
        // raised when the ID is missing from the layout or has the wrong type.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
        View view;
        // A single lookup serves both the avatarView field and the clickChangeAvatar listener, so
        // the view is fetched untyped and cast afterwards.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'avatarView' and method 'clickChangeAvatar'");
        target.avatarView = Utils.castView(view, R.id.iv_avatar, "field 'avatarView'", RoundedAvatarView.class);
        avatarClickView = view;
        // The debouncing listener drops a quick repeat click, so a double tap does not call
        // clickChangeAvatar twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'nameView' and method 'clickNickname'");
        target.nameView = Utils.castView(view, R.id.tv_nickname, "field 'nameView'", ZZNameView.class);
        nameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNickname();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_signature, "field 'tvSignature' and method 'clickChangeSignature'");
        target.tvSignature = Utils.castView(view, R.id.tv_signature, "field 'tvSignature'", TextView.class);
        signatureClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeSignature();
            }
        });
        target.tvBirthdayName = Utils.findRequiredViewAsType(source, R.id.tv_birthday_name, "field 'tvBirthdayName'", TextView.class);
        target.tvBirthdayNum = Utils.findRequiredViewAsType(source, R.id.tv_birthday_num, "field 'tvBirthdayNum'", TextView.class);
        target.tvFriendNum = Utils.findRequiredViewAsType(source, R.id.tv_friend_num, "field 'tvFriendNum'", TextView.class);
        // The edit prompt uses the same handler as the signature text, so tapping either one opens
        // the signature editor.
        view = Utils.findRequiredView(source, R.id.tv_edit_signature, "field 'editSignatureTv' and method 'clickChangeSignature'");
        target.editSignatureTv = Utils.castView(view, R.id.tv_edit_signature, "field 'editSignatureTv'", TextView.class);
        editSignatureClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeSignature();
            }
        });
        target.settingRedDotIv = Utils.findRequiredViewAsType(source, R.id.iv_setting_red_dot, "field 'settingRedDotIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'clickSetting'");
        target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", ImageButton.class);
        settingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetting();
            }
        });
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.iv_user_page_bg, "field 'bgIv'", ImageView.class);
        target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.invite_friend_view, "field 'inviteFriendView'", InviteFriendView.class);
        view = Utils.findRequiredView(source, R.id.cl_guide, "field 'clGuide' and method 'clickGuide'");
        target.clGuide = Utils.castView(view, R.id.cl_guide, "field 'clGuide'", ConstraintLayout.class);
        guideClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGuide();
            }
        });
        target.clAddBg = Utils.findRequiredViewAsType(source, R.id.cl_add_bg, "field 'clAddBg'", ConstraintLayout.class);
        target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurView.class);
        target.friendApplyNumTV = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'friendApplyNumTV'", TextView.class);

        // The clickable regions have no matching field and only get a listener; note that the
        // birthday region calls clickChangeGender.
        view = Utils.findRequiredView(source, R.id.view_birthday_clickable_region, "method 'clickChangeGender'");
        birthdayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeGender();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_friend_clickable_region, "method 'clickFriendList'");
        friendClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFriendList();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_friend_apply_clickable_region, "method 'clickFriendApply'");
        friendApplyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFriendApply();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_zhizhi_code, "method 'clickZhiZhiCode'");
        zhizhiCodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickZhiZhiCode();
            }
        });
    }

    @Override
    public void unbind() {
        UserPageView target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null keeps the target from holding views it no longer owns.
        target.btnBack = null;
        target.clContent = null;
        target.avatarView = null;
        target.nameView = null;
        target.tvSignature = null;
        target.tvBirthdayName = null;
        target.tvBirthdayNum = null;
        target.tvFriendNum = null;
        target.editSignatureTv = null;
        target.settingRedDotIv = null;
        target.btnSetting = null;
        target.bgIv = null;
        target.inviteFriendView = null;
        target.clGuide = null;
        target.clAddBg = null;
        target.blurView = null;
        target.friendApplyNumTV = null;

        // Removing the listeners stops later taps from reaching a target whose fields are now
        // null.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        nameClickView.setOnClickListener(null);
        nameClickView = null;
        signatureClickView.setOnClickListener(null);
        signatureClickView = null;
        editSignatureClickView.setOnClickListener(null);
        editSignatureClickView = null;
        settingClickView.setOnClickListener(null);
        settingClickView = null;
        guideClickView.setOnClickListener(null);
        guideClickView = null;
        birthdayClickView.setOnClickListener(null);
        birthdayClickView = null;
        friendClickView.setOnClickListener(null);
        friendClickView = null;
        friendApplyClickView.setOnClickListener(null);
        friendApplyClickView = null;
        zhizhiCodeClickView.setOnClickListener(null);
        zhizhiCodeClickView = null;
    }
}
