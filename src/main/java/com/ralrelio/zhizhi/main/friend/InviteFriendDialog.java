/*
 * Dialog that shows the current user's avatar, nickname with a gender icon, and an invite share
 * view. showInvite fills the bound views, so it must be called once they exist. It takes the share
 * style, while showInviteShare always passes "inviteFriend". The dialog closes on back, on a touch
 * outside, or on its back button.
 */
package com.ralrelio.zhizhi.main.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseDialog;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class InviteFriendDialog extends BaseDialog {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView ivAvatar;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.invite_share_view)
    InviteShareView inviteShareView;

    /**
     * Set only by the one-argument constructor, and handed to the share view in showInvite.
     */
    private Context context;

    public InviteFriendDialog(Context context) {
        // The delegating constructor call must come first, so the context is stored after it.
        this(context, R.style.ZZDialog);
        this.context = context;
    }

    public InviteFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_invite_friend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    public void showInviteShare() {
        showInvite("inviteFriend");
    }

    public void showInvite(String style) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        ivAvatar.setAvatar(userInfo.getThumbImage());
        tvNickname.setText(userInfo.getNickName());
        // Gender 0 and 1 each pick a drawable shown to the right of the name, and any other value
        // removes it. setBounds is required because setCompoundDrawables draws using the
        // drawable's own bounds.
        switch (userInfo.getGender()) {
            case 0:
                Drawable drawableF = getContext().getResources().getDrawable(R.drawable.image_xingbie_nv);
                drawableF.setBounds(0, 0, drawableF.getMinimumWidth(), drawableF.getMinimumHeight());
                tvNickname.setCompoundDrawables(null, null, drawableF, null);
                break;
            case 1:
                Drawable drawableM = getContext().getResources().getDrawable(R.drawable.image_xingbie_nan);
                drawableM.setBounds(0, 0, drawableM.getMinimumWidth(), drawableM.getMinimumHeight());
                tvNickname.setCompoundDrawables(null, null, drawableM, null);
                break;
            default:
                tvNickname.setCompoundDrawables(null, null, null, null);
                break;
        }
        // The share view gets its style and context on every call, so calling again with another
        // style reconfigures it.
        inviteShareView.setStyle(style);
        inviteShareView.setContext(context);
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        this.dismiss();
    }

}
