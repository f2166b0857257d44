package com.ralrelio.zhizhi.widget.tinker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {
    private static final byte[] PATCH = "patch 3 for 1.0.0".getBytes(StandardCharsets.UTF_8);

    /** The server offers fix 3 in its zzInit reply, before the app starts and asks for it. */
    @BeforeClass
    public static void offerAPatch() {
        HttpStandIn http = HttpStandIn.start();
        Map<String, Object> patch = new HashMap<>();
        patch.put("fixVersion", 3);
        patch.put("url", http.putMedia(PATCH));
        http.setInitValue("patch", patch);
    }

    /** The next service the app asked to start with this class, or null. */
    private static Intent started(Application app, String className) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void downloadAndHandOverAPatch() throws Exception {
        Host.login("13900000061", "Amy");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        // zzInit's patch starts the patch service for "<version>-<fix>"
        Intent[] service = new Intent[1];
        Host.await(() -> (service[0] = started(app, PatchService.class.getName())) != null);
        assertEquals("1.0.0-3", service[0].getStringExtra("PatchName"));
        assertEquals("1.0.0-3", PreferenceUtil.get(app, "PreferenceCurrentInstallingPatchName", ""));

        // it downloads the patch and hands it to Tinker, whose listener takes it to the patch process;
        // the "PatchResult" broadcast records what is installed so far: nothing
        File patch = new File("/data/data/" + app.getPackageName() + "/tinkerFix/1.0.0-3.apk");
        try {
            Robolectric.buildService(PatchService.class, service[0]).create().startCommand(0, 1);
            Intent[] tinker = new Intent[1];
            Host.await(() -> (tinker[0] = started(app, TinkerPatchService.class.getName())) != null);
            assertEquals(patch.getPath(), TinkerPatchService.getPatchPathExtra(tinker[0]));
            assertArrayEquals(PATCH, Files.readAllBytes(patch.toPath()));
            Host.await(() -> PreferenceUtil.get(app, "InstallPatchName", "unset").isEmpty());

            // Tinker's patch process runs on the JVM up to its signature check, which refuses the file
            // (an app on a JVM has no signing certificate): no patch is recorded as applied
            Robolectric.buildService(TinkerPatchService.class, tinker[0]).create().startCommand(0, 2);
            Host.await(() -> started(app, DefaultTinkerResultService.class.getName()) != null);
            assertEquals("unset", PreferenceUtil.get(app, "PreferencePatchName", "unset"));

            // a patch the server no longer has ends the service too, so a later start can ask again
            Intent gone = new Intent(service[0]).putExtra("PatchName", "1.0.0-4")
                    .putExtra("PatchUrl", service[0].getStringExtra("PatchUrl") + "0");
            PatchService failed = Robolectric.buildService(PatchService.class, gone).create().startCommand(0, 3).get();
            Host.await(() -> shadowOf(failed).isStoppedBySelf());
        } finally {
            // the download path is absolute: remove it and the folders it made, as far as they are empty
            for (File file = patch; file != null && file.delete(); file = file.getParentFile()) {
            }
        }
    }
}
