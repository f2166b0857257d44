/*
 * Wraps one IM conversation as a type code plus a target id, and resolves the matching
 * IConversationTarget from ImManager once, in the constructor. Type 0 is looked up as a friend
 * (with status), and types 1 and 2 as a group. The remaining methods read from that cached target:
 * title, VIP level and report type, with fallbacks when it is null. The setters only overwrite
 * fields and do not look the target up again, so a changed id or type can disagree with the cached
 * target.
 */
package com.ralrelio.zhizhi.model.chat;

import android.app.Activity;
import android.content.Context;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.IConversationTarget;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.model.im.IMReportItem;
import com.ralrelio.zhizhi.utils.UserNavigator;

public class IMConversationTarget {

    /**
     * Holds -1 until a constructor or setConvType assigns it; the switches below recognise only 0,
     * 1 and 2.
     */
    private int convType = -1;
    private String targetId = null;
    private IConversationTarget target = null;

    public IMConversationTarget(int convType, String targetId) {
        this.convType = convType;
        this.targetId = targetId;
        // Any type other than 0, 1 or 2 leaves target null, so the getters below return their
        // fallback values.
        switch (convType) {
            case 0:
                target = ImManager.getInstance().getFriendWithStatus(targetId);
                break;
            case 1:
            case 2:
                target = ImManager.getInstance().getGroup(targetId,true);
                break;
        }
    }

    public void clickConversationTitle(Activity activity) {
        // Only type 0 opens a screen; for group types, or any other type, a click does nothing.
        switch (convType) {
            case 0:
                // Long.valueOf throws NumberFormatException if targetId is null or not a decimal
                // number.
                UserNavigator.navigateToUser(activity, Long.valueOf(targetId));
                break;
        }
    }

    public String getConvTitle() {
        if (null != target) {
            return target.getConvTitle();
        }

        return "";
    }

    public int getConvType() {
        return convType;
    }

    public int getGender() {
        // The cast assumes that a PRIVATE conversation always holds a ZZFriend, which the type-0
        // branch of the constructor supplies; otherwise the result is -1.
        if (convType == ZZMessage.ConvType.PRIVATE && null != target) {
            return ((ZZFriend) target).getUserInfo().getGender();
        }

        return -1;
    }

    public IMReportItem.IMReportType getReportType() {
        IMReportItem.IMReportType reportType = IMReportItem.IMReportType.UNKNOWN;
        if (null != target) {
            reportType = target.getReportType();
        }
        return reportType;
    }

    public IConversationTarget getTarget() {
        return target;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getVipLevel() {
        if (null != target) {
            return target.getVipLevel();
        }
        return 0;
    }

    /**
     * 是否在群聊内
     */
    public boolean isShowRightBtn(String userId) {
        // Defaults to true, so any non-null target of a type other than 1 or 2 shows the button.
        boolean show = true;
        if (null == target) {
            show = false;
        } else {
            switch (convType) {
                case 1:
                case 2:
                    // Group types depend on membership, so a user who is not in the discussion
                    // gets false.
                    show = ((ZZDiscussion) target).isInDiscussion(userId);
                    break;
            }
        }
        return show;
    }

    public void reportUser(Context context) {
        // Returns without doing anything when there is no id or the report type cannot be resolved
        // (no target, or a target that reports UNKNOWN).
        if (null == targetId || getReportType() == IMReportItem.IMReportType.UNKNOWN) {
            return;
        }


    }

    /**
     * The setters do not update target; call setTarget as well to keep it consistent with the type
     * and id.
     */
    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setTarget(IConversationTarget target) {
        this.target = target;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
