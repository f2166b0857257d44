/*
 * Fills a ChatListItemView's fields from views found in the source by id, and wires two debounced
 * click handlers: the delete area calls onClickDelete and the content area calls onClickContent.
 * Each lookup is required, so a missing id fails while this object is being built rather than
 * later. The two clickable views are kept in their own fields so unbind can detach their listeners
 * after the target's fields are cleared; unbind may run only once.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZAutoTextView;
import com.ralrelio.zhizhi.view.ZZSwipeMenuLayout;

public class ChatListItemView_ViewBinding implements Unbinder {
    private ChatListItemView target;

    /**
     * Held only so unbind can remove the click listeners attached in the constructor.
     */
    private View deleteView;
    private View contentView;

    public ChatListItemView_ViewBinding(final ChatListItemView target, View source) {
        this.target = target;

        target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipe_menu, "field 'swipeMenuLayout'", ZZSwipeMenuLayout.class);
        // The description names both the field and the method, so a failure message points at both
        // bindings that depend on this id.
        View view = Utils.findRequiredView(source, R.id.rl_delete_chat_list_item, "field 'deleteRl' and method 'onClickDelete'");
        // castView checks the view already found against RelativeLayout instead of searching
        // again.
        target.deleteRl = Utils.castView(view, R.id.rl_delete_chat_list_item, "field 'deleteRl'", RelativeLayout.class);
        deleteView = view;
        // A debounced listener, so a burst of taps does not call onClickDelete over and over.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", RoundedAvatarView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view_chat_list, "field 'nameView'", TextView.class);
        target.messagePreviewTv = Utils.findRequiredViewAsType(source, R.id.tv_message_preview, "field 'messagePreviewTv'", ZZAutoTextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time_chat_list, "field 'timeTv'", TextView.class);
        target.unreadCountTv = Utils.findRequiredViewAsType(source, R.id.tv_message_unread_count, "field 'unreadCountTv'", TextView.class);
        target.failIv = Utils.findRequiredViewAsType(source, R.id.chat_fail_img, "field 'failIv'", ImageView.class);
        target.ivNotDisturb = Utils.findRequiredViewAsType(source, R.id.iv_not_disturb, "field 'ivNotDisturb'", ImageView.class);
        target.ivNoReadDisturb = Utils.findRequiredViewAsType(source, R.id.iv_no_read_disturb, "field 'ivNoReadDisturb'", ImageView.class);
        target.pressView = Utils.findRequiredView(source, R.id.press_view, "field 'pressView'");
        // The same local variable is reused for the second clickable view.
        view = Utils.findRequiredView(source, R.id.rl_content_chat_list, "field 'rlContentChatList' and method 'onClickContent'");
        target.rlContentChatList = Utils.castView(view, R.id.rl_content_chat_list, "field 'rlContentChatList'", RelativeLayout.class);
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContent();
            }
        });
    }

    @Override
    public void unbind() {
        ChatListItemView target = this.target;
        // A second unbind finds the reference already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeMenuLayout = null;
        target.deleteRl = null;
        target.avatarView = null;
        target.nameView = null;
        target.messagePreviewTv = null;
        target.timeTv = null;
        target.unreadCountTv = null;
        target.failIv = null;
        target.ivNotDisturb = null;
        target.ivNoReadDisturb = null;
        target.pressView = null;
        target.rlContentChatList = null;

        // Listeners are removed through the saved views, because the target's matching fields were
        // set to null above.
        deleteView.setOnClickListener(null);
        deleteView = null;
        contentView.setOnClickListener(null);
        contentView = null;
    }
}
