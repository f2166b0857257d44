package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.IConversationTarget;
import com.ralrelio.zhizhi.im.model.ZZConversation;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.model.event.im.DeleteConversationEvent;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.LinkTextUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.chat.SensitiveWordFilter;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZAutoTextView;
import com.ralrelio.zhizhi.view.ZZSwipeMenuLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 单个聊天列表的View
 *
 */

public class ChatListItemView extends RelativeLayout {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView avatarView;
    @BindView(R.id.name_view_chat_list)
    TextView nameView;
    @BindView(R.id.tv_message_preview)
    ZZAutoTextView messagePreviewTv;
    @BindView(R.id.tv_time_chat_list)
    TextView timeTv;
    @BindView(R.id.tv_message_unread_count)
    TextView unreadCountTv;
    @BindView(R.id.chat_fail_img)
    ImageView failIv;
    @BindView(R.id.iv_not_disturb)
    ImageView ivNotDisturb;
    @BindView(R.id.iv_no_read_disturb)
    ImageView ivNoReadDisturb;
    @BindView(R.id.press_view)
    View pressView;

    @BindView(R.id.swipe_menu)
    ZZSwipeMenuLayout swipeMenuLayout;
    @BindView(R.id.rl_delete_chat_list_item)
    RelativeLayout deleteRl;
    @BindView(R.id.rl_content_chat_list)
    RelativeLayout rlContentChatList;

    private ZZConversation conversation;

    /**
     * Shared by every list item. A row shows the pressed overlay when its conversation's target id
     * matches this value.
     */
    public static String selectedTargetId = "";

    public ChatListItemView(Context context) {
        this(context, null);
    }

    public ChatListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_item_chat_list, this, true);
        ButterKnife.bind(this);
    }

    private void refreshMessagePreview() {
        // A null result leaves the preview empty. Otherwise a mention outranks a draft, and a
        // draft outranks plain content.
        String masked = SensitiveWordFilter.maskSensitiveWords(conversation.getConvShowContent());
        if (masked != null) {
            // The colour span covers the first prefix.length() characters, 6 for this prefix.
            // masked must be at least that long, or setSpan throws.
            String prefix = "[有人@我]";
            if (conversation.getMentionedTime() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(masked);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .color_draft)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messagePreviewTv.setText(spannableStringBuilder);
            } else if (!TextUtils.isEmpty(conversation.getDraft())) {
                // This prefix is 4 characters, so only the first 4 characters of the preview are
                // coloured.
                prefix = "[草稿]";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(masked);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .color_draft)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messagePreviewTv.setText(spannableStringBuilder);
            } else {
                // Links are only parsed for "text" messages. getLastMsgType() must not be null
                // here.
                LinkTextUtils.setTextWithLinks(getContext(), messagePreviewTv, masked, 1.0F, "", conversation
                                .getLastMsgType().equals("text"),
                        false, false, false, null, null);
            }
        } else {
            LinkTextUtils.setTextWithLinks(getContext(), messagePreviewTv, "");
        }
    }

    private void showEmptyState() {
        // A conversation with no loaded target still gets a generic name from its type: 2 and 0
        // have labels, and any other type shows blank.
        if (conversation.getConvType() == ZZMessage.ConvType.GROUP) {
            nameView.setText("群聊");
        } else if (conversation.getConvType() == ZZMessage.ConvType.PRIVATE) {
            nameView.setText("私聊");
        } else {
            nameView.setText("");
        }
        avatarView.setAvatarResource(R.drawable.zw_image_touxiang);
        refreshMessagePreview();
        unreadCountTv.setVisibility(INVISIBLE);
        failIv.setVisibility(GONE);
    }


    public void setData(ZZConversation conv) {
        this.conversation = conv;
        // This is re-evaluated on every bind, so a recycled row drops the overlay once it holds a
        // different conversation.
        if (conv.getTargetId().equals(selectedTargetId)) {
            pressView.setVisibility(VISIBLE);
        } else {
            pressView.setVisibility(GONE);
        }
        IConversationTarget target = conv.getTarget();
        if (target == null) {
            showEmptyState();
        } else {
            avatarView.loadAvatar(target.getConvImage());
            // Name and avatar come from the target, not the conversation.
            nameView.setText(target.getConvName());
            nameView.setText(target.getConvName());
            refreshMessagePreview();

            // 时间显示
            long lastMessageTime = conv.getLastUpdateTime();
            // Zero means no time is known. INVISIBLE keeps the time's space so the row layout does
            // not shift.
            if (lastMessageTime != 0) {
                timeTv.setText(DateUtils.formatTime(new Date(lastMessageTime)));
                timeTv.setVisibility(VISIBLE);
            } else {
                timeTv.setVisibility(INVISIBLE);
            }

            // 免打扰
            boolean notDisturb = target != null && conv.getConvType() == ZZMessage.ConvType.GROUP
                    ? ((ZZDiscussion) target).getIsNotDisturb() : false;
            ivNotDisturb.setVisibility(notDisturb ? VISIBLE : GONE);

            // 未读数
            int unreadCount = conv.getUnreadCount();
            // Counts above 99 are capped, e.g. 150 shows "99+".
            if (unreadCount > 99) {
                unreadCountTv.setText("99+");
                // When muted, the number is hidden but keeps its space, and a separate indicator
                // is shown instead.
                unreadCountTv.setVisibility(notDisturb ? INVISIBLE : VISIBLE);
                ivNoReadDisturb.setVisibility(notDisturb ? VISIBLE : GONE);
            } else if (unreadCount > 0) {
                // 最多2位数字
                unreadCountTv.setTextSize(12.0F);
                unreadCountTv.getPaint().setFakeBoldText(false);
                unreadCountTv.setText(unreadCount + "");
                unreadCountTv.setVisibility(notDisturb ? INVISIBLE : VISIBLE);
                ivNoReadDisturb.setVisibility(notDisturb ? VISIBLE : GONE);
            } else {
                unreadCountTv.setVisibility(INVISIBLE);
                ivNoReadDisturb.setVisibility(GONE);
            }

            // 消息发送状态
            if (conv.getLastMsgSentStatus() == 1) {
                failIv.setImageResource(R.drawable.lt_header_fasong);
                failIv.setVisibility(VISIBLE);
            } else if (conv.getLastMsgSentStatus() == 2) {
                failIv.setImageResource(R.drawable.image_fasong_shibai);
                failIv.setVisibility(VISIBLE);
            } else {
                failIv.setVisibility(GONE);
            }
        }
    }

    @OnClick(R.id.rl_content_chat_list)
    void onClickContent() {
        if (conversation != null) {
            // Rapid repeat taps are dropped before opening the chat, so only one chat screen is
            // started.
            if (ClickThrottle.isFastClick()) {
                return;
            }
            ChatMessageHelper.openChat(getContext(), conversation.getConvType(), conversation.getTargetId());
            // Only this row's overlay is turned on. Other rows pick up the new selection when
            // setData rebinds them.
            selectedTargetId = conversation.getTargetId();
            pressView.setVisibility(VISIBLE);
            // The unread count is cleared on the model object locally, so a rebind before fresh
            // data arrives still shows zero.
            conversation.setUnreadCount(0);
            unreadCountTv.setVisibility(INVISIBLE);
            ivNoReadDisturb.setVisibility(GONE);
        }
    }

    @OnClick(R.id.rl_delete_chat_list_item)
    void onClickDelete() {
        // The menu closes even when no conversation is bound.
        swipeMenuLayout.closeMenu();
        if (conversation != null) {
            ImManager.getInstance().clearMessages(conversation.getConvType(), conversation.getTargetId());
            // Subscribers use the target id to remove the row. The messages are cleared first,
            // before the event is posted.
            EventBus.getDefault().post(new DeleteConversationEvent(conversation.getTargetId()));
        }
    }
}
