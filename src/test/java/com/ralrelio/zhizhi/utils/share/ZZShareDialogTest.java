/*
 * Drives the share sheet through ShareManager with four targets and checks two of them. For Weibo,
 * tapping starts WeiboShareActivity, whose own next started intent is fed back to it as a new
 * intent; the sheet should then close, the listener should report WEIBO and the activity should
 * finish. For WeChat, an activity in the com.tencent.mm package is expected, carrying scene 0 and
 * an image object. Each tap installs a new listener, but all of them add to the same shared list,
 * which so accumulates results across both taps in order.
 */
package com.ralrelio.zhizhi.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.http.HttpStandIn;

/** The share sheet's Weibo and WeChat targets (the sheet as ScreenshotSharer opens it). */
@RunWith(RobolectricTestRunner.class)
public class ZZShareDialogTest {
    /**
     * Collects every target reported through onShareSuccess, in the order reported, across all
     * taps in the test.
     */
    private final List<ShareManager.ShareTarget> shared = new ArrayList<>();

    /** Weibo and WeChat on the phone; WeChat signed by its maker and at its SDK level, as the WeChat SDK checks. */
    private static void installWeiboAndWechat() throws Exception {
        // Reads, by reflection, the signature constant that the WeChat SDK compares installed
        // packages against, so the fake WeChat passes that check without the value being copied
        // here.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // Metadata carrying the SDK's own SDK_INT makes the installed WeChat report the same open
        // SDK level this SDK was built for.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
    }

    /** Opens the sheet over the activity and taps the target at that place (QQ, WeChat, Moments, Weibo). */
    private void tap(FragmentActivity activity, int index) {
        // Shares a blank 1080x1920 bitmap with the targets listed as QQ, WeChat, WeChat group,
        // Weibo, so the index passed in picks the sheet item at that place in the list.
        ShareManager.getInstance().share(activity, "", "", "", "", "", null, Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888),
                Arrays.asList(ShareManager.ShareTarget.QQ, ShareManager.ShareTarget.WECHAT, ShareManager.ShareTarget.WECHAT_GROUP, ShareManager.ShareTarget.WEIBO),
                true, "screenshot", true, "", ShareManager.DialogType.ZZ_DIALOG, true);
        // The listener field is assigned after share is called and replaces any earlier one;
        // events only come after the click below, so they reach this instance.
        ShareManager.getInstance().listener = new ShareManager.ShareEventListener() {
            @Override
            public void onShareStart(ShareManager.ShareTarget type) {
            }

            @Override
            public void onShareSuccess(ShareManager.ShareTarget type) {
                shared.add(type);
            }
        };
        Host.await(() -> {
            ZZShareDialog dialog = (ZZShareDialog) activity.getSupportFragmentManager().findFragmentByTag("zzShare");
            return dialog != null && dialog.getView() != null;
        });
        // The RecyclerView has no size in the test until it is measured and laid out, so it has no
        // item views to click; giving it 1080x400 makes the four items exist for getChildAt.
        RecyclerView targets = activity.getSupportFragmentManager().findFragmentByTag("zzShare").getView().findViewById(R.id.rv_share);
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 400);
        targets.getChildAt(index).performClick();
    }

    @Test
    public void shareToWeiboThenWechat() throws Exception {
        HttpStandIn.start();
        installWeiboAndWechat();
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Weibo: the share screen posts, Weibo answers it, and the result closes the sheet
        tap(activity, 3);
        // The tap at index 3, Weibo, is expected to start WeiboShareActivity from the host
        // activity; that intent is then used to build the activity.
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), post.getComponent().getClassName());
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, post).setup();
        weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zzShare") == null);
        assertEquals(Arrays.asList(ShareManager.ShareTarget.WEIBO), shared);
        assertTrue(weibo.get().isFinishing());

        // WeChat: the screenshot goes to a WeChat chat as an image
        tap(activity, 1);
        // After the tap at index 1, WeChat, the launch is watched on the application rather than
        // the activity, since that is where the started WeChat activity is recorded.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertEquals(0, send.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(send.getStringExtra("_wxobject_identifier_").endsWith("WXImageObject"));
    }
}
