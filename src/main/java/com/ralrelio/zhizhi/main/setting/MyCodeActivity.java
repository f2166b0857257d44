/*
 * Shows the signed-in user's avatar, name and a QR code built from their id. onCreate calls
 * showQrCode once after the base setup. That method reads the current UserInfo, packs the id and
 * the current time into JSON, encodes it with XorBase64Codec and renders the result into the image
 * view.
 */
package com.ralrelio.zhizhi.main.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.SwipeFinishActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.XorBase64Codec;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCodeActivity extends SwipeFinishActivity {
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.iv_avatar)
    RoundedAvatarView ivAvatar;
    @BindView(R.id.tv_nickname)
    ZZNameView tvNickname;
    @BindView(R.id.invite_share_view)
    InviteShareView inviteShareView;

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_code;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);
        showQrCode();
    }

    private void showQrCode() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The avatar and name are set before the code is built, so they still show if QR
        // generation fails.
        ivAvatar.setAvatar(userInfo.getThumbImage());
        tvNickname.setNameAndGender(userInfo.getNickName(), userInfo.getGender());

        // 有只只号时用只只号生成二维码，否则用手机号
        String zzId = userInfo.getZzId();
        zzId = TextUtils.isEmpty(zzId) ? userInfo.getPhone() : zzId;
        Map<String, Object> map = new HashMap<>();
        map.put("", zzId);
        // The millisecond timestamp makes the encoded payload differ each time the screen opens,
        // even for the same id.
        map.put("time_stamp", System.currentTimeMillis());
        String code = XorBase64Codec.encode(new JSONObject(map).toString());
        code = "" + code;
        Bitmap qrCode = null;
        try {
            // Produces a 400 by 400 bitmap; on WriterException, qrCode stays null and the image
            // view is left unchanged.
            qrCode = com.yzq.zxinglibrary.encode.CodeCreator.createQRCode(code, 400, 400, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrCode != null) {
            ivCode.setImageBitmap(qrCode);
        }

        inviteShareView.setStyle("myCode");
    }
}
