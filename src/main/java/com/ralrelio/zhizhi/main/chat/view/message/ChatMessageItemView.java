/*
 * Root of the chat message bubble views: it maps an adapter item to a MessageViewType and builds
 * the matching subclass for that type. getViewType inspects the item's recall status, its content
 * type string and the side worked out by getSideType and isRightSide, and createView turns the
 * enum ordinal back into a concrete view, so both methods depend on the same enum order. Each
 * instance inflates the layout its subclass names in getResId during construction and binds views
 * with ButterKnife. It then receives its message and conversation target through setData and
 * setConvTarget.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralrelio.zhizhi.im.model.IConversationTarget;
import com.ralrelio.zhizhi.im.model.MessageExtra;
import com.ralrelio.zhizhi.im.model.NewMessageNotice;
import com.ralrelio.zhizhi.im.model.ZZMessage;

public class ChatMessageItemView extends RelativeLayout {

    /**
     * Stored before inflateLayout runs, so subclasses can use it from construction onward.
     */
    protected Context context;
    /**
     * Null until setData is called, so any code that reads it has to run after setData.
     */
    protected ZZMessage message;
    /**
     * Set only through setConvTarget and not read in this class.
     */
    protected IConversationTarget conversationTarget;

    public ChatMessageItemView(Context context) {
        this(context, null);
    }

    public ChatMessageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation happens inside this constructor, so getResId is called on the subclass before the
     * subclass's own fields are initialised. Overrides must therefore return a constant and must
     * not depend on instance state.
     */
    public ChatMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    /**
     * Each constant's ordinal serves as the integer view type, so inserting or reordering
     * constants changes the numbers that createView compares against.
     */
    public enum MessageViewType {
        TIME,
        MESSAGE_EXTRA,
        NEW_MESSAGE_NOTICE,
        REVOCATORY_MESSAGE,
        TEXT_LEFT,      //左侧文字气泡
        TEXT_RIGHT,     //右侧文字气泡
        TEXT_MIDDLE,    //中立文字气泡
        EMOTION_LEFT,   //左侧表情气泡
        EMOTION_RIGHT,  //右侧表情气泡
        EMOTION_MIDDLE,    //中立表情气泡
        VOICE_LEFT,      //左侧语音气泡
        VOICE_RIGHT,     //右侧语音气泡
        VOICE_MIDDLE,    //中立语音气泡
        IMAGE_LEFT,     //左侧图片气泡
        IMAGE_RIGHT,     //右侧图片气泡
        IMAGE_MIDDLE,    //中立图片气泡
        DISCUSSION_NOTIFY,  //讨论组通知
        LINK_LEFT,          //左侧链接
        LINK_RIGHT,         //右侧链接
        PARALLEL_LEFT,    //左侧平行事件
        PARALLEL_RIGHT,   //右侧平行事件
        PARALLEL_CHOOSE,  //平行事件选择
        XDP_IMAGE_LEFT,     //左侧XDP图片
        XDP_IMAGE_RIGHT,    //右侧XDP图片
        COMMON_EVENT,//日常事件
        FIRST_COMMON_EVENT,//首次日常事件
        FIRST_QUESTION,//首次提问
        RECOMMEND_FRIEND_LEFT,//好友推荐左
        RECOMMEND_FRIEND_RIGHT,//好友推荐右
        GIFT_LEFT, //礼物左
        GIFT_RIGHT, //礼物右
        SECRET_TEXT_LEFT, //悄悄话左
        SECRET_TEXT_RIGHT, //悄悄话右
        BIRTHDAY,
        PHOTO_SHARE_LEFT, //写真分享左
        PHOTO_SHARE_RIGHT, //写真分享右
        SEND_RED_PACKET_LEFT, //送红包左
        SEND_RED_PACKET_RIGHT, //送红包右
        RECEIVE_RED_PACKET, //领红包
        UNKNOWN_LEFT, //未知类型左
        UNKNOWN_RIGHT //未知类型右
    }

    //根据消息类型获取view类型
    public static MessageViewType getViewType(Object object) {
        MessageViewType viewType = null;
        // Only ZZMessage items are inspected further; the other item kinds are decided by their
        // class alone.
        if (object instanceof ZZMessage) {
            ZZMessage message = (ZZMessage) object;
            // 根据消息类型加载ChatItemView
            if (message.getStatus() == ZZMessage.Status.RECALL) {
                // A recall wins over the content type: the message is shown as revoked whatever
                // its type.
                viewType = MessageViewType.REVOCATORY_MESSAGE;
            } else {
                // This is a String switch, so the message content and its type must be non-null or
                // a NullPointerException is thrown. Any unrecognised string goes to the default
                // unknown branch.
                switch (message.getMsgContent().getType()) {
                    case "text":
                        // 文字消息
                        switch (getSideType(message)) {
                            case 1:
                                viewType = MessageViewType.TEXT_LEFT;
                                break;
                            case 2:
                                viewType = MessageViewType.TEXT_MIDDLE;
                                break;
                            case 3:
                                viewType = MessageViewType.TEXT_RIGHT;
                                break;
                        }
                        break;

                    // Both gif and custom expression contents share the emotion bubbles.
                    case "gif":
                    case "custom_expression":
                        // 大表情图片或者动态图片
                        switch (getSideType(message)) {
                            case 1:
                                viewType = MessageViewType.EMOTION_LEFT;
                                break;
                            case 2:
                                viewType = MessageViewType.EMOTION_MIDDLE;
                                break;
                            case 3:
                                viewType = MessageViewType.EMOTION_RIGHT;
                                break;
                        }
                        break;
                    case "voice":
                        // 音频消息
                        switch (getSideType(message)) {
                            case 1:
                                viewType = MessageViewType.VOICE_LEFT;
                                break;
                            case 2:
                                viewType = MessageViewType.VOICE_MIDDLE;
                                break;
                            case 3:
                                viewType = MessageViewType.VOICE_RIGHT;
                                break;
                        }
                        break;
                    case "image":
                        // 图片消息
                        switch (getSideType(message)) {
                            case 1:
                                viewType = MessageViewType.IMAGE_LEFT;
                                break;
                            case 2:
                                viewType = MessageViewType.IMAGE_MIDDLE;
                                break;
                            case 3:
                                viewType = MessageViewType.IMAGE_RIGHT;
                                break;
                        }
                        break;

                    case "discussion_notify":
                        // 群组通知
                        viewType = MessageViewType.DISCUSSION_NOTIFY;
                        break;

                    // This type and the other two-sided types below use only isRightSide, so they
                    // have no middle variant even when isAllSameSide is set.
                    case "link":
                        //链接
                        if(isRightSide(message)){
                            viewType = MessageViewType.LINK_RIGHT;
                        }else {
                            viewType = MessageViewType.LINK_LEFT;
                        }
                        break;

                    case "parallel":
                        //平行事件文本
                        if(isRightSide(message)){
                            viewType = MessageViewType.PARALLEL_RIGHT;
                        }else {
                            viewType = MessageViewType.PARALLEL_LEFT;
                        }
                        break;

                    // Single-view types like this ignore the side entirely.
                    case "choose_parallel":
                        //平行事件选择
                        viewType = MessageViewType.PARALLEL_CHOOSE;
                        break;

                    case "common_event":
                        viewType = MessageViewType.COMMON_EVENT;
                        break;

                    case "first_common_event":
                        viewType = MessageViewType.FIRST_COMMON_EVENT;
                        break;

                    case "first_question":
                        viewType = MessageViewType.FIRST_QUESTION;
                        break;

                    case "recommend_friend":
                        if(isRightSide(message)){
                            viewType = MessageViewType.RECOMMEND_FRIEND_RIGHT;
                        }else {
                            viewType = MessageViewType.RECOMMEND_FRIEND_LEFT;
                        }
                        break;

                    case "xdp_image":
                        if(isRightSide(message)){
                            viewType = MessageViewType.XDP_IMAGE_RIGHT;
                        }else {
                            viewType = MessageViewType.XDP_IMAGE_LEFT;
                        }
                        break;

                    case "gift":
                        if(isRightSide(message)){
                            viewType = MessageViewType.GIFT_RIGHT;
                        }else {
                            viewType = MessageViewType.GIFT_LEFT;
                        }
                        break;

                    case "whisper_text":
                        if(isRightSide(message)){
                            viewType = MessageViewType.SECRET_TEXT_RIGHT;
                        }else {
                            viewType = MessageViewType.SECRET_TEXT_LEFT;
                        }
                        break;

                    case "birthday":
                        viewType = MessageViewType.BIRTHDAY;
                        break;

                    case "photo_share":
                        if(isRightSide(message)){
                            viewType = MessageViewType.PHOTO_SHARE_RIGHT;
                        }else {
                            viewType = MessageViewType.PHOTO_SHARE_LEFT;
                        }
                        break;

                    case "send_red_packet":
                        if(isRightSide(message)){
                            viewType = MessageViewType.SEND_RED_PACKET_RIGHT;
                        }else {
                            viewType = MessageViewType.SEND_RED_PACKET_LEFT;
                        }
                        break;

                    case "receive_red_packet":
                        viewType = MessageViewType.RECEIVE_RED_PACKET;
                        break;

                    // Any type string not listed above becomes UNKNOWN_LEFT or UNKNOWN_RIGHT.
                    // createView renders these with ChatUnknownLeftView and ChatUnknownRightView,
                    // which are plain text bubbles.
                    default:
                        if(isRightSide(message)){
                            viewType = MessageViewType.UNKNOWN_RIGHT;
                        }else {
                            viewType = MessageViewType.UNKNOWN_LEFT;
                        }
                        break;
                }
            }
        } else if (object instanceof MessageExtra) {
            viewType = MessageViewType.MESSAGE_EXTRA;
        } else if (object instanceof NewMessageNotice) {
            viewType = MessageViewType.NEW_MESSAGE_NOTICE;
        } else {
            // Any other object, including null, is treated as a time separator.
            viewType = MessageViewType.TIME;
        }
        return viewType;
    }

    //根据view类型获取view
    public static ChatMessageItemView createView(Context context, int viewType) {
        // Stays null when no branch matches.
        ChatMessageItemView messageItemView = null;
        if (viewType == MessageViewType.TIME.ordinal()) {
            //时间类型不创建view，返回null
        } else if (viewType == MessageViewType.REVOCATORY_MESSAGE.ordinal()) {
            // 撤回消息
            messageItemView = new ChatTextLeftView(context);
        }else if (viewType == MessageViewType.TEXT_LEFT.ordinal()) {
            // 文字消息
            messageItemView = new ChatTextLeftView(context);
        } else if (viewType == MessageViewType.TEXT_RIGHT.ordinal()) {
            // 文字消息
            messageItemView = new ChatTextRightView(context);
        } else if (viewType == MessageViewType.TEXT_MIDDLE.ordinal()) {
            // 文字消息
            messageItemView = new ChatTextMiddleView(context);

        } else if (viewType == MessageViewType.EMOTION_LEFT.ordinal()) {
            // 动态图片
            messageItemView = new ChatEmotionLeftView(context);
        } else if (viewType == MessageViewType.EMOTION_RIGHT.ordinal()) {
            // 动态图片
            messageItemView = new ChatEmotionRightView(context);
        } else if (viewType == MessageViewType.EMOTION_MIDDLE.ordinal()) {
            // 动态图片
            messageItemView = new ChatEmotionMiddleView(context);

        } else if (viewType == MessageViewType.VOICE_LEFT.ordinal()) {
            // 音频消息
            messageItemView = new ChatVoiceLeftView(context);
        } else if (viewType == MessageViewType.VOICE_RIGHT.ordinal()) {
            // 音频消息
            messageItemView = new ChatVoiceRightView(context);
        } else if (viewType == MessageViewType.VOICE_MIDDLE.ordinal()) {
            // 音频消息
            messageItemView = new ChatVoiceMiddleView(context);

        } else if (viewType == MessageViewType.IMAGE_LEFT.ordinal()) {
            // 图片消息
            messageItemView = new ChatImageLeftView(context);
        } else if (viewType == MessageViewType.IMAGE_RIGHT.ordinal()) {
            // 图片消息
            messageItemView = new ChatImageRightView(context);
        } else if (viewType == MessageViewType.IMAGE_MIDDLE.ordinal()) {
            // 图片消息
            messageItemView = new ChatImageMiddleView(context);

        } else if (viewType == MessageViewType.DISCUSSION_NOTIFY.ordinal()) {
            // 讨论组通知消息
            messageItemView = new ChatDiscussionNotifyView(context);

        } else if (viewType == MessageViewType.LINK_LEFT.ordinal()) {
            //链接
            messageItemView = new ChatLinkLeftView(context);

        } else if (viewType == MessageViewType.LINK_RIGHT.ordinal()) {
            //链接
            messageItemView = new ChatLinkRightView(context);

        } else if (viewType == MessageViewType.PARALLEL_LEFT.ordinal()) {
            //平行事件
            messageItemView = new ChatParallelLeftView(context);

        } else if (viewType == MessageViewType.PARALLEL_RIGHT.ordinal()) {
            //平行事件
            messageItemView = new ChatParallelRightView(context);

        } else if (viewType == MessageViewType.PARALLEL_CHOOSE.ordinal()) {
            //平行事件选择
            messageItemView = new ChatParallelChooseView(context);

        } else if (viewType == MessageViewType.UNKNOWN_LEFT.ordinal()) {
            // Unknown content types reuse the left and right text bubbles through these
            // subclasses.
            messageItemView = new ChatUnknownLeftView(context);

        } else if (viewType == MessageViewType.UNKNOWN_RIGHT.ordinal()) {
            messageItemView = new ChatUnknownRightView(context);
        }

        return messageItemView;
    }

    /**
     * Attaches the subclass layout directly to this RelativeLayout (attachToRoot true) using the
     * system LayoutInflater, then binds the subclass's annotated fields. ButterKnife.bind must
     * come after inflate, because the views it looks up exist only once the layout is attached.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getResId(), this, true);
        ButterKnife.bind(this);
    }

    /**
     * 消息是否要展示在右侧
     *
     * @param message 消息
     * @return true:右侧 false:左侧
     */
    public static boolean isRightSide(ZZMessage message) {
        // A message is on the right when the current user sent it, or when its extra marks it as
        // on the same side. Example: a received message whose extra has isSameSide true returns
        // true; a received message with a null extra returns false.
        return message.isSelfSend() || (message.getMsgExtra() != null && message.getMsgExtra().isSameSide());
    }

    /**
     * 获取消息侧边类型
     * 1:左侧
     * 2:中间
     * 3:右侧
     */
    public static int getSideType(ZZMessage message) {
        // Middle (2) takes precedence over left and right. An extra with isAllSameSide true yields
        // 2 even for a self-sent message. Otherwise the result is 3 if isRightSide holds, else 1.
        return (message.getMsgExtra() != null && message.getMsgExtra().isAllSameSide()) ? 2 : (isRightSide(message) ? 3 : 1);
    }

    /**
     * Subclasses override this to name the layout that the constructor inflates.
     */
    protected int getResId() {
        return -1;
    }

    public void setConvTarget(IConversationTarget conversationTarget) {
        this.conversationTarget = conversationTarget;
    }

    /**
     * Only stores the reference. Subclass initView methods read message, so this has to be called
     * before them.
     */
    public void setData(ZZMessage message) {
        this.message = message;
    }
}
