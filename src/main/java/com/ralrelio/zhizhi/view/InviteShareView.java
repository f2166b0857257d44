/*
 * Shows invite buttons that depend on which messaging apps are installed and sends each tap to
 * ShareHelper.inviteFriend with a channel name and the current style. updateButtons runs once at
 * construction and picks between the two-button layout and the single SMS button. setStyle may
 * later restyle the tip and buttons. The style passed to ShareHelper is whatever setStyle last
 * stored.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.share.ShareHelper;

public class InviteShareView extends RelativeLayout {

    @BindView(R.id.btn_wechat)
    LinearLayout btnWechat;

    @BindView(R.id.btn_qq)
    LinearLayout btnQQ;

    @BindView(R.id.btn_one)
    LinearLayout btnOne;

    @BindView(R.id.tv_wechat)
    TextView tvWeChat;

    @BindView(R.id.tv_qq)
    TextView tvQQ;

    @BindView(R.id.tv_one)
    TextView tvOne;

    @BindView(R.id.iv_wechat)
    ImageView ivWeChat;

    @BindView(R.id.iv_qq)
    ImageView ivQQ;

    @BindView(R.id.iv_one)
    ImageView ivOne;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Null until setStyle is called; it is passed unchanged to every inviteFriend call.
     */
    private String style;
    /**
     * Only clickQQ uses this field, and it stays null until setContext is called.
     */
    private Context context;

    public InviteShareView(Context context) {
        this(context, null);
    }

    public InviteShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_invite_share, this, true);
        ButterKnife.bind(this);
        // Runs before any setStyle call, so a later "addFriend" style overwrites the icons and
        // colours chosen here.
        updateButtons();
    }

    /**
     * With both apps installed, both buttons show filled icons with white text. With one app
     * installed, only the other app's button is hidden and the rest keeps its layout defaults.
     * With neither, only the single button is shown, set up as an SMS invite.
     */
    private void updateButtons() {
        boolean isWeChatInstalled = AppUtils.isWeChatInstalled(getContext());
        boolean isQQInstalled = AppUtils.isQQInstalled(getContext());

        if (isQQInstalled && isWeChatInstalled) {
            btnWechat.setVisibility(VISIBLE);
            btnQQ.setVisibility(VISIBLE);
            btnOne.setVisibility(GONE);

            ivQQ.setImageResource(R.drawable.image_yaoqinghaoyou_qq_shi);
            tvQQ.setTextColor(Color.WHITE);
            tvQQ.setText("QQ");

            ivWeChat.setImageResource(R.drawable.image_yaoqinghaoyou_weixin_shi);
            tvWeChat.setTextColor(Color.WHITE);
            tvWeChat.setText("微信");
        } else if (isQQInstalled) {
            btnWechat.setVisibility(GONE);
        } else if (isWeChatInstalled) {
            btnQQ.setVisibility(GONE);
        } else {
            btnQQ.setVisibility(GONE);
            btnWechat.setVisibility(GONE);
            btnOne.setVisibility(VISIBLE);
            ivOne.setImageResource(R.drawable.image_yaoqinghaoyou_duanxin_kong);
            tvOne.setTextColor(Color.parseColor("#BDC2D2"));
            tvOne.setText("短信邀请");
        }
    }

    @OnClick(R.id.btn_wechat)
    void clickWeChat() {
        // Uses getContext(), while clickQQ below uses the context set through setContext.
        ShareHelper.getInstance().inviteFriend(getContext(), "wechat", this.style);
    }

    @OnClick(R.id.btn_qq)
    void clickQQ() {
        ShareHelper.getInstance().inviteFriend(context, "qq", this.style);
    }

    @OnClick(R.id.btn_one)
    void clickIvOne() {
        // The label text alone decides the channel. The three known labels map to "wechat", "qq"
        // and "message", and any other text makes the tap do nothing.
        switch (tvOne.getText().toString()) {
            case "微信":
                ShareHelper.getInstance().inviteFriend(getContext(), "wechat", style);
                break;

            case "QQ":
                ShareHelper.getInstance().inviteFriend(getContext(), "qq", this.style);
                break;

            case "短信邀请":
                ShareHelper.getInstance().inviteFriend(getContext(), "message", this.style);
                break;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStyle(String style) {
        // Every style is stored, but only the four values checked below change the views. Hiding
        // the tip with GONE is not undone by a later call with another style.
        this.style = style;
        // Gives grey text and outline icons on white backgrounds, replacing what updateButtons
        // set.
        if (TextUtils.equals(style, "addFriend")) {
            tvTips.setText("邀请站外好友");
            tvTips.setTextColor(Color.parseColor("#BDC2D2"));

            btnWechat.setBackgroundResource(R.drawable.btn_bai_normal);
            ivWeChat.setImageResource(R.drawable.image_yaoqinghaoyou_weixin_kong);
            tvWeChat.setTextColor(Color.parseColor("#BDC2D2"));

            btnQQ.setBackgroundResource(R.drawable.btn_bai_normal);
            ivQQ.setImageResource(R.drawable.image_yaoqinghaoyou_qq_kong);
            tvQQ.setTextColor(Color.parseColor("#BDC2D2"));
        }
        if (TextUtils.equals(style, "myCode")) {
            tvTips.setVisibility(GONE);
        }
        // Uses the same tip text as "addFriend" but a different colour, and leaves the buttons
        // unchanged.
        if (TextUtils.equals(style, "inviteFriend")) {
            tvTips.setText("邀请站外好友");
            tvTips.setTextColor(Color.parseColor("#FFD954"));
        }
        if (TextUtils.equals(style, "friendApply")) {
            tvTips.setVisibility(GONE);
        }
    }
}
