package com.ralrelio.zhizhi.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrelio.zhizhi.MediaStoreImages;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.share.ShareManager;
import com.ralrelio.zhizhi.utils.share.ZZShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/** A screenshot taken while a chat is open is offered for sharing, and shared to QQ. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotSharerTest {

    /** The system saves a screenshot and files it in the media store. */
    private static void takeScreenshot(File dir, String name) throws Exception {
        BufferedImage image = new BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x009688));
        graphics.fillRect(0, 0, 1080, 1920);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void shareScreenshotToQq() throws Exception {
        Robolectric.buildContentProvider(MediaStoreImages.class).create(MediaStore.AUTHORITY);
        // the device has QQ and lets the app read and write its storage
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn.start().befriend(amy, bob);
        Host.await(() -> Host.isFriend(bob));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.openChat(home, 0, String.valueOf(bob));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // a camera photo is not a screenshot: nothing is offered
        // (storage outside Robolectric's folder, whose name holds this test's name)
        File storage = java.nio.file.Files.createTempDirectory("sdcard").toFile();
        File dcim = new File(storage, "DCIM/Camera");
        dcim.mkdirs();
        takeScreenshot(dcim, "IMG_1.png");
        // (the observer looks at the new row on its own thread, then posts to the main one)
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("Screenshot_Observer".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        Host.await(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("zzShare"));

        // a screenshot opens the share sheet with QQ, WeChat, Moments and Weibo
        File screenshots = new File(storage, "Pictures/Screenshots");
        screenshots.mkdirs();
        takeScreenshot(screenshots, "Screenshot_1.png");
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zzShare") != null);
        ZZShareDialog dialog = (ZZShareDialog) activity.getSupportFragmentManager().findFragmentByTag("zzShare");
        Host.await(() -> dialog.getView() != null);
        RecyclerView targets = dialog.getView().findViewById(R.id.rv_share);
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 400);
        assertEquals(4, targets.getChildCount());

        // QQ takes the screenshot (saved as a local image) and reports success; the sheet closes
        final List<ShareManager.ShareTarget> shared = new ArrayList<>();
        ShareManager.getInstance().listener = new ShareManager.ShareEventListener() {
            @Override
            public void onShareStart(ShareManager.ShareTarget type) {
            }

            @Override
            public void onShareSuccess(ShareManager.ShareTarget type) {
                shared.add(type);
            }
        };
        targets.getChildAt(0).performClick();
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zzShare") == null);
        assertEquals(ShareManager.ShareTarget.QQ, shared.get(0));
    }
}
