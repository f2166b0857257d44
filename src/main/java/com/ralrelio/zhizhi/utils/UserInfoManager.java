/*
 * Holds the signed-in user's profile in memory, backed by a JSON string in preferences, and draws
 * a QR code for that user. getUserInfo loads the profile from preferences on first use and caches
 * it; saving and updating write both, and clearUserInfo removes both. showQrCode loads the avatar,
 * frames it in white with a shadow, and uses it as the logo of a QR code that carries an encoded
 * timestamp and user id.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;

public class UserInfoManager {
    private UserInfo userInfo = null;

    private UserInfoManager() {
    }

    private static class InstanceHolder {
        /**
         * Created when getInstance first touches InstanceHolder; class initialisation makes it a
         * single instance without explicit locking.
         */
        private static UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Needs a stored user. The payload is the server time in seconds followed directly by the id,
     * e.g. seconds 1000 and id abc give "1000abc" before XorBase64Codec.encode. The phone number
     * is used when the id is empty.
     */
    public void showQrCode(Context context, final ImageView imageView) {
        UserInfo userInfo = getInstance().getUserInfo();
        String zzId = userInfo.getZzId();
        if (TextUtils.isEmpty(zzId)) {
            zzId = userInfo.getPhone();
        }
        final String str = "" + XorBase64Codec.encode(TimeUtils.getServerTimeMillis() / 1000 + "" + zzId);
        ImageOptions.OptionsBuilder optionsBuilder = new ImageOptions.OptionsBuilder(imageView, getInstance().getUserInfo().getImage());
        optionsBuilder.decodeFormat(DecodeFormat.PREFER_ARGB_8888).size(120, 120).roundCorners().callback(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z) {
                // avatar with a white ring and shadow, used as the QR code logo
                Bitmap createBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                Paint paint = new Paint();
                Paint paint2 = new Paint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                paint.setShadowLayer(11.0f, 0.0f, 5.0f, Color.parseColor("#33000000"));
                paint2.setAntiAlias(true);
                paint2.setColor(Color.WHITE);
                // The shadowed radius-57 circle is covered by an unshadowed radius-60 circle, so
                // only the shadow spreading past it shows. The avatar is then scaled into the 106
                // px square from 7 to 113.
                canvas.drawCircle(60.0f, 60.0f, 57.0f, paint);
                canvas.drawCircle(60.0f, 60.0f, 60.0f, paint2);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(7, 7, 113, 113), null);
                try {
                    // The 120 px badge is passed as the logo of a 400 x 400 code; on a
                    // WriterException no QR bitmap is set.
                    bitmap = com.yzq.zxinglibrary.encode.CodeCreator.createQRCode(str, 400, 400, createBitmap);
                } catch (com.google.zxing.WriterException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // Returning false lets Glide go on with its normal handling of the loaded
                // resource.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object obj, Target<Bitmap> target, boolean z) {
                return false;
            }
        });
        ImageLoader.getInstance().fetchBitmap(optionsBuilder.build());
    }

    /**
     * Null is ignored, leaving both the stored and the cached profile as they were.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            PreferenceUtil.put(ApplicationLike.getAppContext(), "PreferenceUserInfo", JsonParser.getInstance().toJson(userInfo));
            this.userInfo = userInfo;
        }
    }

    /**
     * Later calls return the cached object until save, update or clear replaces it.
     */
    public UserInfo getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = JsonParser.getInstance().fromJson(PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceUserInfo", ""), UserInfo.class);
        }
        return this.userInfo;
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            PreferenceUtil.put(ApplicationLike.getAppContext(), "PreferenceUserInfo", JsonParser.getInstance().toJson(userInfo));
            this.userInfo = userInfo;
        }
    }

    /**
     * Returns -1 when no user can be loaded; UserNavigator compares this value with the target
     * uid.
     */
    public long getCurrentUid() {
        return getUserInfo() != null ? getUserInfo().getUid() : -1;
    }

    public void clearUserInfo() {
        PreferenceUtil.remove(ApplicationLike.getAppContext(), "PreferenceUserInfo");
        this.userInfo = null;
    }
}
