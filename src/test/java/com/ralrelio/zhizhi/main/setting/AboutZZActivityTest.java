/*
 * Follows an app update from the offer to the installer. The @BeforeClass method makes the
 * start-up reply offer version 1.1.0, whose apk field points at APK bytes stored with putMedia.
 * The test then drives UpdateService by hand three times. The first run uses an archive signed
 * differently from the installed app and must be deleted and reported as failed. The second run,
 * started from the failure notification's retry intent, uses a matching signer and must be kept
 * and opened with ACTION_VIEW. The third run uses an empty download and must fail as well.
 * archiveSignedWith fakes the signature the package manager reports for the downloaded file, and
 * progress reads notification 0 to follow each outcome.
 */
package com.ralrelio.zhizhi.main.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class AboutZZActivityTest {
    /**
     * Arbitrary bytes; the test compares the kept file with them byte for byte.
     */
    private static final byte[] APK = "a newer build of the app".getBytes();

    /** The server offers 1.1.0 in the reply the app asks for as it starts. */
    @BeforeClass
    public static void offerUpdate() {
        // Must run before the Application starts, because the update offer comes in the reply the
        // app fetches at start.
        HttpStandIn http = HttpStandIn.start();
        Map<String, Object> info = new HashMap<>();
        info.put("isUpdate", true);
        info.put("nowVersion", "1.0.0");
        info.put("latestVersion", "1.1.0");
        info.put("isForce", false);
        info.put("apk", http.putMedia(APK));
        info.put("message", "新版本");
        http.setInitValue("app_version_info", info);
    }

    /** What the installer would read from the downloaded archive (Robolectric parses none). */
    private static void archiveSignedWith(String signature) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "zhizhi/zhizhi.apk").getPath(), archive);
    }

    private static Notification progress() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the service's progress, failure and success states are read from notification id
        // 0.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void updateOfferedAtStartIsDownloadedAndInstalled() throws Exception {
        HttpStandIn http = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The update offer is stored asynchronously from the start-up reply; the screen reads this
        // flag.
        Host.await(() -> PreferenceUtil.get(app, "PreferenceNeedUpdate", false));
        // The installed app's own signature, which a downloaded archive must match to be kept.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};

        AboutZZActivity activity = Robolectric.buildActivity(AboutZZActivity.class).setup().get();
        assertEquals("只只1.0.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("检测到新版本1.1.0", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        activity.findViewById(R.id.tv_update).performClick();
        // The update button hides as soon as a download starts.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_update).getVisibility());
        // Robolectric records the start without running the service, so the test creates and
        // starts it itself below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // a package signed by someone else is thrown away; the notification offers to try again
        archiveSignedWith("0c0d");
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // String.valueOf turns a missing title into "null", so the comparison simply fails instead
        // of throwing.
        Host.await(() -> "下载更新失败".equals(String.valueOf(progress().extras.getCharSequence(Notification.EXTRA_TITLE))));
        File apk = new File(Environment.getExternalStorageDirectory(), "zhizhi/zhizhi.apk");
        assertFalse(apk.exists());
        // The failure notification's tap intent restarts the service; it is reused for both later
        // runs.
        Intent retry = shadowOf(progress().contentIntent).getSavedIntent();

        // the same signer's package is kept and handed to the installer
        archiveSignedWith("0a0b");
        // A different start id from the first run, as the system would give a new start request.
        Robolectric.buildService(UpdateService.class, retry).create().startCommand(0, 2);
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a file URI to the same path the signature was registered for.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals("下载更新完成", String.valueOf(progress().extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("已经是最新版本", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        // an empty download fails too, instead of leaving the progress notification up
        PreferenceUtil.put(app, "PreferenceDownloadUrl", http.putMedia(new byte[0]));
        Robolectric.buildService(UpdateService.class, retry).create().startCommand(0, 3);
        Host.await(() -> "下载更新失败".equals(String.valueOf(progress().extras.getCharSequence(Notification.EXTRA_TITLE))));
    }
}
