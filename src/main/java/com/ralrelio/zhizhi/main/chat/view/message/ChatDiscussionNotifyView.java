/*
 * Renders a discussion notification in the chat list and passes taps on some notification types to
 * a listener. setData reads the DisNotifyContent from a DiscussionNotifyMessage. A side switch
 * made by the current user gets a divider, a side icon and two name lists filled by
 * setGroupMemberInfo and setNameList. Every other notification gets a plainer look with the side
 * views removed. onClick reads the inherited message field, so it depends on setData having stored
 * that message through the base class.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.DiscussionNotifyMessage;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisAddMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisSwitchSideNotify;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class ChatDiscussionNotifyView extends ChatMessageItemView implements View.OnClickListener {
    @BindView(R.id.content_text)
    public TextView contentText;
    @BindView(R.id.view_line)
    public View view_line;
    @BindView(R.id.tv_other_side)
    public TextView tvOtherSide;
    @BindView(R.id.tv_mine_side)
    public TextView tvMineSide;

    /**
     * Set through setOnClickDiscussionNotifyListener. While it is null, onClick does nothing.
     */
    private DiscussionNotifyListener clickListener;


    public ChatDiscussionNotifyView(Context context) {
        super(context);
        // The whole item is the click target, and onClick filters taps by notification type.
        setOnClickListener(this);
    }

    /**
     * Joins the names with the enumeration comma 、 and adds no trailing separator, so [A, B, C]
     * becomes A、B、C. An empty list clears the text.
     */
    private void setNameList(TextView textView, List<String> names) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            stringBuilder.append(names.get(i));
            if (i != names.size() - 1) stringBuilder.append("、");
        }
        textView.setText(stringBuilder.toString());
    }


    private void setGroupMemberInfo(DisSwitchSideNotify disSwitchSideNotify) {

        List<String> mine = new ArrayList<>();
        List<String> other = new ArrayList<>();
        // Null name lists are replaced on the notify object itself, so the addAll calls below
        // never receive null and later reads see empty lists.
        if (disSwitchSideNotify.side1Nickname == null)
            disSwitchSideNotify.side1Nickname = new ArrayList<>();
        if (disSwitchSideNotify.side2Nickname == null)
            disSwitchSideNotify.side2Nickname = new ArrayList<>();

        // For every side value, side1 names end up in the view colored #7FB970 and side2 names in
        // the view colored #72C3D4. With side 1, tvOtherSide shows side2 names and tvMineSide
        // shows side1 names. Any other value swaps both the lists and the colors.
        if (disSwitchSideNotify.side == 1) {
            mine.addAll(disSwitchSideNotify.side2Nickname);
            other.addAll(disSwitchSideNotify.side1Nickname);
            tvOtherSide.setTextColor(Color.parseColor("#72C3D4"));
            tvMineSide.setTextColor(Color.parseColor("#7FB970"));
        } else {
            mine.addAll(disSwitchSideNotify.side1Nickname);
            other.addAll(disSwitchSideNotify.side2Nickname);
            tvOtherSide.setTextColor(Color.parseColor("#7FB970"));
            tvMineSide.setTextColor(Color.parseColor("#72C3D4"));
        }

        setNameList(tvOtherSide, mine);
        setNameList(tvMineSide, other);
    }


    @Override
    protected int getResId() {
        return R.layout.view_chat_notify_item;
    }

    @Override
    public void onClick(View v) {
        ZZMessage msg = message;
        if (msg.getMsgContent() instanceof DiscussionNotifyMessage) {
            DisNotifyContent disNotifyContent = ((DiscussionNotifyMessage) msg.getMsgContent()).getNotifyContent();
            // Only add_member and switch_side react to a tap. TextUtils.equals also returns false
            // for a null type.
            boolean clickAble = TextUtils.equals(disNotifyContent.getType(), "add_member");
            boolean clickSwitchAble = TextUtils.equals(disNotifyContent.getType(), "switch_side");
            if (clickAble || clickSwitchAble)
                if (null != clickListener) {
                    clickListener.onNotifyClick();
                }
        }
    }

    @Override
    public void setData(ZZMessage data) {
        super.setData(data);
        if (data.getMsgContent() instanceof DiscussionNotifyMessage) {
            DisNotifyContent disNotifyContent = ((DiscussionNotifyMessage) data.getMsgContent()).getNotifyContent();

            // All three must hold: the type string, the concrete class so the cast below succeeds,
            // and the operator being the current user. A side switch made by someone else takes
            // the plain branch.
            boolean isSwitchSideMsg = TextUtils.equals(disNotifyContent.getType(), "switch_side") &&
                    disNotifyContent instanceof DisSwitchSideNotify &&
                    ((DiscussionNotifyMessage) data.getMsgContent()).getOperatorUid() == UserInfoManager.getInstance().getCurrentUid();

            if (isSwitchSideMsg) {
                view_line.setVisibility(VISIBLE);
                DisSwitchSideNotify disSwitchSideNotify = (DisSwitchSideNotify) disNotifyContent;
                int red = R.drawable.image_zhenying_zi;
                // Side 1 keeps image_zhenying_zi and any other side uses image_zhenying_lan. The
                // drawable is drawn to the right of the text.
                if (disSwitchSideNotify.side != 1) {
                    red = R.drawable.image_zhenying_lan;
                }
                Drawable drawable = ContextCompat.getDrawable(getContext(), red);
                contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                contentText.setTextColor(Color.parseColor("#515C72"));
                setGroupMemberInfo(disSwitchSideNotify);
                tvOtherSide.setVisibility(VISIBLE);
                tvMineSide.setVisibility(VISIBLE);

            } else {
                // Each property that the switch branch sets is reset here, so the look depends
                // only on the data passed to the latest setData call. INVISIBLE keeps the
                // divider's space, while GONE removes the side views from layout.
                view_line.setVisibility(INVISIBLE);
                contentText.setCompoundDrawables(null, null, null, null);
                contentText.setTextColor(Color.parseColor("#BDC2D2"));
                tvOtherSide.setVisibility(GONE);
                tvMineSide.setVisibility(GONE);
            }


            String content = data.getMsgContent().getConversationStr();
            switch (disNotifyContent.getType()) {
                case "add_member":
                    // Assumes add_member content is always a DisAddMemberNotify. Any other class
                    // would throw ClassCastException here.
                    DisAddMemberNotify disAddMemberNotify = (DisAddMemberNotify) disNotifyContent;
                    boolean isFirst = disAddMemberNotify.isFirst;
                    //被邀请的成员中有我时，按首次加入处理
                    for (DisNotifyContent.Member member : disAddMemberNotify.members) {
                        // Stops at the first match. If the current uid is among the invited
                        // members, isFirst becomes true even when the notify said false.
                        if (member.uid == UserInfoManager.getInstance().getCurrentUid()) {
                            isFirst = true;
                            break;
                        }
                    }
                    if (isFirst) {
                        SpannableString spannableString = new SpannableString(content);
                        contentText.setText(spannableString);
                    } else {
                        contentText.setText(content);
                    }
                    break;
                // Every other type, switch_side included, shows the conversation string unchanged.
                default:
                    contentText.setText(content);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns tap forwarding off.
     */
    public void setOnClickDiscussionNotifyListener(DiscussionNotifyListener listener) {
        this.clickListener = listener;
    }

    public interface DiscussionNotifyListener {
        void onNotifyClick();
    }
}
