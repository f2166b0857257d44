/*
 * Checks that the QR code shown to a user decodes back to that user's id, both in the settings
 * dialog and in the home page dialog. scan reads the bitmap off an image view and decodes it with
 * ZXing, and assertHolds checks the decoded text against the codec and the server clock. hasBitmap
 * is the readiness test for both waits, because neither image is in place at the moment its dialog
 * first shows.
 */
package com.ralrelio.zhizhi.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.setting.SettingActivity;
import com.ralrelio.zhizhi.main.user.ZZCodeDialog;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.XorBase64Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCodeDialogTest {

    /** What a scanner reads off the image view. */
    static String scan(ImageView view) throws Exception {
        // The cast requires a BitmapDrawable, and each caller first waits for hasBitmap, which
        // checks exactly that.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells the reader that the image holds only the code, with nothing around
        // it, and TRY_HARDER lets it spend more effort on decoding.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
    }

    /** The code holds the codec's encoding of the server seconds and then the id, with no prefix. */
    private static void assertHolds(String code, String zzId) {
        String content = XorBase64Codec.decode(code);
        assertTrue(content, content.endsWith(zzId));
        // Everything before the id is parsed as seconds, so the content must be digits followed
        // directly by the id; for example, 1700000000 and the id ZZ123 give 1700000000ZZ123.
        long seconds = Long.parseLong(content.substring(0, content.length() - zzId.length()));
        // The time must be within a minute of the server clock, which allows for the delay between
        // drawing the code and scanning it.
        assertTrue(content, Math.abs(TimeUtils.getServerTimeMillis() / 1000 - seconds) < 60);
        // Re-encoding the decoded content must reproduce the code exactly, so the code holds
        // nothing but the codec's output.
        assertEquals(code, XorBase64Codec.encode(content));
    }

    static boolean hasBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A finished code is 400 pixels wide, so any other drawable or size counts as not ready.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 400;
    }

    @Test
    public void myCodeDecodesBackToMe() throws Exception {
        Host.login("13900000021", "Amy");
        String zzId = UserInfoManager.getInstance().getUserInfo().getZzId();

        // settings -> "我的只只码"
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_setting);
        // Position 2 of the settings list is the my-code entry, and the wait lets that row lay out
        // first.
        Host.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.await(() -> settings.getSupportFragmentManager().findFragmentByTag("myCode") != null);
        MyCodeDialog dialog = (MyCodeDialog) settings.getSupportFragmentManager().findFragmentByTag("myCode");
        Host.await(() -> hasBitmap(dialog.ivCode));
        assertEquals("Amy", dialog.tvNickname.getText().toString());
        assertHolds(scan(dialog.ivCode), zzId);

        // the code on the home user page carries the same content
        ZZCodeDialog zzCode = new ZZCodeDialog(settings);
        zzCode.show();
        ImageView image = zzCode.findViewById(R.id.iv_zz_code);
        Host.await(() -> hasBitmap(image));
        assertHolds(scan(image), zzId);
    }
}
