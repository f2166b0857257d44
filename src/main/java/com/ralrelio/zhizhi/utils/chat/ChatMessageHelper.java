package com.ralrelio.zhizhi.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.NewMessageNotice;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds the mixed chat list of ZZMessage, Date time headers, NewMessageNotice markers and
 * friend-application extras, and opens ChatActivity. The settings here are static and shared by
 * every caller.
 */
public class ChatMessageHelper {

    private static int noticeThreshold = 10;
    private static int retryCount = 3;

    public static int getNoticeThreshold() {
        return noticeThreshold;
    }

    /**
     * 在未读消息之前插入未读提醒
     */
    public static List<Object> insertUnreadNotice(List<Object> list) {
        // The caller's list must be an ArrayList, or this cast throws. The list is changed in
        // place and the same object is returned.
        ArrayList<Object> list1 = (ArrayList<Object>) list;

        int firstUnreadPosition = -1;
        for (int i = 0; i < list1.size(); i++) {
            Object object = list1.get(i);
            if (object instanceof ZZMessage
                    && !((ZZMessage) object).isRead()
                    && !((ZZMessage) object).isSelfSend()) {
                firstUnreadPosition = i;
                // If a Date header sits right before the first unread message, the notice goes
                // above the header so the header and its message stay together.
                if (firstUnreadPosition > 0 && list1.get(firstUnreadPosition - 1) instanceof Date) {
                    firstUnreadPosition -= 1;
                }
                break;
            }
        }

        // If no unread message from others is found, the list is left unchanged.
        if (firstUnreadPosition != -1) {//插入新消息提醒
            list1.add(firstUnreadPosition, new NewMessageNotice());
        }

        return list;
    }

    /**
     * 根据消息数量和时间间隔生成消息列表，并根据规则计算未读消息提醒
     *
     * @param messages           消息数据
     * @param previousMessage    上一条消息，可为null
     * @param needNotice         是否显示未读消息提醒
     * @param noticeCountThreads 未读消息提醒判断数量阈值
     */
    public static List<Object> buildMessageList(List<ZZMessage> messages, ZZMessage previousMessage, boolean needNotice, int noticeCountThreads) {
        // An empty messages list gives an empty result. Each message is preceded, in this order,
        // by an optional notice and an optional Date header. A friend-application extra follows
        // its message.
        List<Object> timedMessages = new ArrayList<>();
        List<Object> retList = timedMessages;
        boolean noticeInsert = false;
        if (messages.size() > 0) {
            ZZMessage initialMessage = messages.get(0);//第一条时间
            long timeDelta = 0L;//时差
            if (previousMessage != null) {
                // Example: a previous message at 10:00:00 and a first message at 10:06:00 give 360
                // s, which is over 300, so the first message gets a header.
                timeDelta = TimeUnit.MILLISECONDS.toSeconds(initialMessage.getCreateTime() - previousMessage.getCreateTime());
            }

            if (needNotice && !initialMessage.isRead() && initialMessage.getMsgExtra() != null && initialMessage.getMsgExtra().needShowNewMessageRemind()) {
                timedMessages.add(new NewMessageNotice());
                noticeInsert = true;
            }
            // With no previous message, the first message always gets a header.
            if (previousMessage == null || timeDelta > 300L) {
                timedMessages.add(new Date(initialMessage.getCreateTime()));
            }
            timedMessages.add(initialMessage);
            if (initialMessage.getMsgExtra() != null && initialMessage.getMsgExtra().getIsApplyFriend()) {
                timedMessages.add(initialMessage.getMsgExtra());
            }
        }
        for (int i = 0; i < messages.size() - 1; i++) {
            ZZMessage message = messages.get(i);
            ZZMessage nextMessage = messages.get(i + 1);
            Long timeDelta = nextMessage.getCreateTime() - message.getCreateTime();

            // size-1-i counts the messages from nextMessage to the end, so the notice can only go
            // before one of the last noticeCountThreads messages. For example, with 15 messages
            // and a threshold of 10, nextMessage index is 5 to 14. noticeInsert limits it to one
            // notice.
            if ((messages.size() - 1 - i) <= noticeCountThreads
                    && !noticeInsert
                    && needNotice
                    && (message.getMsgExtra() == null || (message.getMsgExtra() != null && message.getMsgExtra().needShowNewMessageRemind()))
                    && !nextMessage.isRead() && !nextMessage.isSelfSend()) {
                timedMessages.add(new NewMessageNotice());
                noticeInsert = true;
            }

            // A header is added when the gap is 300 s or more.
            if (TimeUnit.MILLISECONDS.toSeconds(timeDelta) >= 5 * 60) {
                timedMessages.add(new Date(nextMessage.getCreateTime()));
            }
            timedMessages.add(nextMessage);
            if (nextMessage.getMsgExtra() != null && nextMessage.getMsgExtra().getIsApplyFriend()) {
                timedMessages.add(nextMessage.getMsgExtra());
            }
        }

        return retList;
    }

    public static void setNoticeThreshold(int noticeThreshold) {
        ChatMessageHelper.noticeThreshold = noticeThreshold;

    }

    /**
     * On MainActivity on a device that is not low-end, chat opens with no transition. Other
     * activities get the slide animation and IsIntoAnim false. Any other context just starts the
     * activity.
     */
    public static void openChat(Context context, int convType, String targetId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("convType", convType);
        intent.putExtra("targetId", targetId);
        //定义默认的不加载动画
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof MainActivity && !AppUtils.isLowEndDevice()){
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }else if (context instanceof Activity) {
            //自定义动画标记
            intent.putExtra("IsIntoAnim", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
        } else {
            context.startActivity(intent);
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int retryCount) {
        ChatMessageHelper.retryCount = retryCount;
    }
    /**
     * 滑动打开进入聊天界面
     */
    public static void openChatSlide(Context context, int convType, String targetId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("convType", convType);
        intent.putExtra("targetId", targetId);
        //定义默认的不加载动画
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            //自定义动画标记
            intent.putExtra("IsIntoAnim", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP replaces the no-animation flag used by the other openers. An
     * existing ChatActivity in the task is reused, and the activities above it are finished.
     */
    public static void openChatSingleTop(Context context, int convType, String targetId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("convType", convType);
        intent.putExtra("targetId", targetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof MainActivity && !AppUtils.isLowEndDevice()){
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }else if (context instanceof Activity) {
            //自定义动画标记
            intent.putExtra("IsIntoAnim", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
        } else {
            context.startActivity(intent);
        }
    }
}
