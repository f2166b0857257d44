/*
 * Connects the chat screen's layout to a ChatActivity. It fills the activity's view fields and
 * routes taps on seven views to its handler methods, and unbind later undoes all of this. The
 * constructor searches the given source view by id for every view and casts each one to its
 * field's type. Each description string names the field or method involved, so a missing or
 * mistyped view fails with a message that points at it. Views that get a click listener are also
 * kept in private fields of this class. That lets unbind detach the listeners after the activity's
 * own fields have been set to null. unbind may run only once after construction; a second call
 * throws.
 */
package com.ralrelio.zhizhi.main.chat;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.view.AutoHeightRelativeLayout;
import com.ralrelio.zhizhi.main.chat.view.KeyboardBottomPanel;
import com.ralrelio.zhizhi.main.chat.view.NewKeyboardView;
import com.ralrelio.zhizhi.view.RoundedImageView;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here means the bindings were already cleared.
     */
    private ChatActivity target;

    /**
     * These hold the clickable views separately from the activity's fields. iv_back has no
     * activity field at all, so viewIvBack is the only way unbind can reach its listener.
     */
    private View viewIvAvatar;
    private View viewBtnParallel;
    private View viewFlMore;
    private View viewIvBack;
    private View viewLlConvName;
    private View viewClNewMessage;
    private View viewClTop;

    /**
     * The target is final so the anonymous listeners below can call its handlers. Every lookup is
     * "required", so construction stops with an exception at the first id that is missing from
     * source or has the wrong type.
     */
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        // Reused for each view that gets both a field and a click handler: the view is looked up
        // once, then cast into the field, saved for unbind and given its listener.
        View view;
        target.rootAutoHeightView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootAutoHeightView'", AutoHeightRelativeLayout.class);
        target.chatRv = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'chatRv'", RecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.name_view_chat_title, "field 'titleTv'", TextView.class);
        target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'tvGroupMemberCount'", TextView.class);
        target.tvGroupCountTri = Utils.findRequiredViewAsType(source, R.id.tv_group_count_tri, "field 'tvGroupCountTri'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_more, "field 'flMore' and method 'onClickMore'");
        target.flMore = Utils.castView(view, R.id.fl_more, "field 'flMore'", FrameLayout.class);
        viewFlMore = view;
        // The debouncing listener ignores a tap that comes while an earlier tap is still being
        // dispatched. Quick double taps on "more" therefore call onClickMore only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMore();
            }
        });
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.tvMessageUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_message_unread_count, "field 'tvMessageUnreadCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_conv_name, "field 'llConvName' and method 'clickConvName'");
        target.llConvName = Utils.castView(view, R.id.ll_conv_name, "field 'llConvName'", LinearLayout.class);
        viewLlConvName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickConvName();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_new_message, "field 'newMessageCl' and method 'clickNewMessage'");
        target.newMessageCl = Utils.castView(view, R.id.cl_new_message, "field 'newMessageCl'", ConstraintLayout.class);
        viewClNewMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNewMessage();
            }
        });
        target.newMessageCountTv = Utils.findRequiredViewAsType(source, R.id.tv_new_message_count, "field 'newMessageCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cl_top, "field 'clTop' and method 'clickTop'");
        target.clTop = Utils.castView(view, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
        viewClTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTop();
            }
        });
        target.viewKeyboard = Utils.findRequiredViewAsType(source, R.id.view_keyboard, "field 'viewKeyboard'", NewKeyboardView.class);
        target.keyboardBottomPanel = Utils.findRequiredViewAsType(source, R.id.keyboard_bottom_panel, "field 'keyboardBottomPanel'", KeyboardBottomPanel.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", LinearLayout.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
        // These three are bound as plain View with no cast, so any view type is accepted under
        // these ids.
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        target.coverView = Utils.findRequiredView(source, R.id.cover_view, "field 'coverView'");
        target.emotionGuideView = Utils.findRequiredView(source, R.id.emotion_guide_view, "field 'emotionGuideView'");
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'clickAvatar'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        viewIvAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_parallel, "field 'parallelBtn' and method 'clickParallel'");
        target.parallelBtn = Utils.castView(view, R.id.btn_parallel, "field 'parallelBtn'", Button.class);
        viewBtnParallel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickParallel();
            }
        });
        // Only a click handler is bound here and no field is set, so the activity holds no
        // reference to the back icon.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so it can still be used to
        // null the activity's fields below.
        ChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before any other work, so a repeated unbind reaches the exception
        // above and does not run a second time on views that are already null.
        this.target = null;

        // Nulling these fields stops the activity from reaching views that are no longer bound.
        target.rootAutoHeightView = null;
        target.chatRv = null;
        target.titleTv = null;
        target.tvGroupMemberCount = null;
        target.tvGroupCountTri = null;
        target.flMore = null;
        target.ivMore = null;
        target.tvMessageUnreadCount = null;
        target.llConvName = null;
        target.newMessageCl = null;
        target.newMessageCountTv = null;
        target.clTop = null;
        target.viewKeyboard = null;
        target.keyboardBottomPanel = null;
        target.refreshLayout = null;
        target.rlContent = null;
        target.rlMain = null;
        target.viewBg = null;
        target.coverView = null;
        target.emotionGuideView = null;
        target.ivAvatar = null;
        target.parallelBtn = null;

        // Each listener captures the activity, so removing the listeners means these views no
        // longer point back to it. The view fields are then dropped as well.
        viewFlMore.setOnClickListener(null);
        viewFlMore = null;
        viewLlConvName.setOnClickListener(null);
        viewLlConvName = null;
        viewClNewMessage.setOnClickListener(null);
        viewClNewMessage = null;
        viewClTop.setOnClickListener(null);
        viewClTop = null;
        viewIvAvatar.setOnClickListener(null);
        viewIvAvatar = null;
        viewBtnParallel.setOnClickListener(null);
        viewBtnParallel = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
