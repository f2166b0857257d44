/*
 * Shows a dialog with the current user's nickname and QR code, both read from UserInfoManager,
 * plus a close button. onCreate binds the annotated views and then fills them, and refreshUserInfo
 * can be called again later to redraw them.
 */
package com.ralrelio.zhizhi.main.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseDialog;
import com.ralrelio.zhizhi.utils.UserInfoManager;

public class ZZCodeDialog extends BaseDialog {
    @BindView(R.id.iv_zz_code)
    ImageView zzCodeIV;
    @BindView(R.id.tv_name)
    TextView nameTV;

    public ZZCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_zz_code;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.translate);
        // Binding must come before refreshUserInfo, which reads nameTV and zzCodeIV; calling
        // refreshUserInfo before onCreate would hit null fields.
        ButterKnife.bind(this);
        refreshUserInfo();
    }

    @OnClick(R.id.iv_close)
    void clickClose(){
        ZZCodeDialog.this.dismiss();
    }

    public void refreshUserInfo(){
        nameTV.setText(UserInfoManager.getInstance().getUserInfo().getNickName());
        UserInfoManager.getInstance().showQrCode(getContext(), zzCodeIV);
    }
}
