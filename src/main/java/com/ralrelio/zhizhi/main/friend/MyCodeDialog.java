/*
 * Full-screen dialog that shows the signed-in user's nickname and a QR code built from their id,
 * with their round avatar drawn in its center. Once the view is created, showQrCode loads the
 * avatar through ImageLoader and, when the bitmap is ready, composes a logo, encodes the payload
 * and sets the result on ivCode; it also sets up the share view. Taps outside the content or on
 * the back button dismiss it.
 */
package com.ralrelio.zhizhi.main.friend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.XorBase64Codec;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.view.InviteShareView;

public class MyCodeDialog extends BaseFragment {

    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.invite_share_view)
    InviteShareView inviteShareView;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_my_code;
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    private void showQrCode() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        tvNickname.setText(userInfo.getNickName());
        String zzId = userInfo.getZzId();
        // Falls back to the phone number when zzId is null or empty.
        String id = TextUtils.isEmpty(zzId) ? userInfo.getPhone() : zzId;
        // Server time is cut to whole seconds, e.g. 5999 ms gives 5.
        long mseconds = TimeUtils.getServerTimeMillis() / 1000;
        // The payload is the seconds followed directly by the id with no separator, e.g. 5 and
        // "abc" give "5abc", which XorBase64Codec.encode turns into the code string.
        String code = "" + XorBase64Codec.encode(mseconds + "" + id);
        ImageOptions.OptionsBuilder builder = new ImageOptions
                .OptionsBuilder(ivCode, UserInfoManager.getInstance().getUserInfo().getImage());
        // The avatar is requested at 120 by 120 in ARGB_8888 with round corners, matching the logo
        // bitmap built below.
        builder.decodeFormat(DecodeFormat.PREFER_ARGB_8888).size(120, 120).roundCorners().callback(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The logo is a 120-pixel square: a shadowed white disc of radius 57 and a full
                // white disc of radius 60, both centered at 60, sit behind the avatar, which is
                // scaled into the 106-pixel square from 7 to 113, leaving a 7-pixel white edge.
                Bitmap logoBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(logoBitmap);
                Paint mPaintShadow = new Paint();
                Paint mPaintWhite = new Paint();
                mPaintShadow.setColor(Color.WHITE);
                mPaintShadow.setAntiAlias(true);
                ivCode.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mPaintShadow.setShadowLayer(11f, 0, 5, Color.parseColor("#33000000"));
                mPaintWhite.setAntiAlias(true);
                mPaintWhite.setColor(Color.WHITE);
                canvas.drawCircle(60, 60, 57, mPaintShadow);
                canvas.drawCircle(60, 60, 60, mPaintWhite);
                canvas.drawBitmap(resource, new Rect(0, 0, resource.getWidth(), resource.getHeight()), new Rect(7, 7, 113, 113), null);

                // If encoding throws, result stays null and ivCode keeps whatever it showed.
                Bitmap result = null;
                try {
                    // QR code with the round avatar as logo in its center
                    result = com.yzq.zxinglibrary.encode.CodeCreator.createQRCode(code, 400, 400, logoBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    ivCode.setImageBitmap(result);
                }
                // Returning false lets Glide go on to deliver the bitmap to its target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Failures are ignored, so no QR code appears when the avatar cannot be loaded.
                return false;
            }
        });
        ImageLoader.getInstance().fetchBitmap(builder.build());

        // requireActivity throws if the fragment is not attached to an activity.
        inviteShareView.setStyle("myCode");
        inviteShareView.setContext(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any tap on the outer view that no child consumes dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Consumes clicks on the content so they do not reach the outer view
        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs only after the view exists, since showQrCode writes to tvNickname, ivCode and
        // inviteShareView.
        showQrCode();
        // Back press and touches outside the window also cancel it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        dismiss();
    }
}
