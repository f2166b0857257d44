/*
 * Checks push registration and display across phone makers. BeforeClass sets the maker to Xiaomi
 * and starts HttpStandIn before the app starts, so the app's own startup registers with Xiaomi
 * push; the test then finds that registration id on a device record of type android. Next it
 * delivers two Xiaomi messages as broadcasts, checks the notifications and the icon badge, and
 * taps each notification to open MainActivity on the chat list. Finally it switches the maker and
 * either calls initPush or opens MainActivity, waiting in awaitPush until the server holds that
 * vendor's push type and token for Amy.
 */
package com.ralrelio.zhizhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.meizu.cloud.pushsdk.PushManager;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.main.MainActivity;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    /** A Xiaomi phone, with the API server up before the app starts and registers for push. */
    @BeforeClass
    public static void xiaomiPhone() {
        ShadowBuild.setManufacturer("Xiaomi");
        HttpStandIn.start();
    }

    /**
     * Scans sent broadcasts from newest to oldest and returns badge_count from the latest
     * BADGE_COUNT_UPDATE, or -1 if there is none. Example: updates with counts 1 and then 0 give
     * 0.
     */
    private static int badge(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /** Waits until the API server holds the user's push registration of that type (and token). */
    private static void awaitPush(HttpStandIn http, String type, String token) {
        Host.await(() -> {
            StandInState.User amy = http.user("13900000051");
            // Reads pushType and pushToken under the state lock, so the two fields are seen
            // together and not halfway through an update.
            synchronized (http.state()) {
                // A null token accepts any non-null token, which the Huawei check relies on.
                return type.equals(amy.pushType) && amy.pushToken != null && (token == null || token.equals(amy.pushToken));
            }
        });
    }

    @Test
    public void registerAndShowAPushedMessage() throws Exception {
        HttpStandIn http = Host.start();
        Application app = RuntimeEnvironment.getApplication();

        // the start registered with Xiaomi push and reported the registration id
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        Host.await(() -> {
            synchronized (http.state()) {
                for (StandInState.Device device : http.state().devices.values()) {
                    // The first device holding regId decides the outcome, and its push type must
                    // be android.
                    if (regId.equals(device.pushToken)) {
                        return "android".equals(device.pushType);
                    }
                }
            }
            return false;
        });

        // a pushed message arrives: the app shows it and badges its icon
        Host.login("13900000051", "Amy");
        MiPushMessage message = new MiPushMessage();
        message.setTitle("Bob");
        message.setDescription("晚上一起吃饭吗");
        message.setNotifyId(7);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_message", message).putExtra("mipush_message_type", 1));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(manager).getNotification(7) != null);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());
        assertEquals("晚上一起吃饭吗", shadowOf(notification).getContentText().toString());
        // After the first message, the latest badge broadcast carries a count of 1.
        assertEquals(1, badge(app));
        // The same message is sent again under notify id 8, so there is a second, separate
        // notification to tap below.
        message.setNotifyId(8);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_message", message).putExtra("mipush_message_type", 1));
        Host.await(() -> shadowOf(manager).getNotification(8) != null);

        // tapping it clears the badge and opens the home screen's chat list
        notification.contentIntent.send();
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extraIsShowChat", false));
        // Tapping sends a fresh badge broadcast with a count of 0.
        assertEquals(0, badge(app));
        // so does tapping the other one
        shadowOf(manager).getNotification(8).contentIntent.send();
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // on other phones the start registers with that vendor's push, or with Aliyun's by default
        ShadowBuild.setManufacturer("vivo");
        // The app started only once, as a Xiaomi phone, so initPush is called directly for each
        // new maker.
        PushHelper.getInstance().initPush(app);
        awaitPush(http, "vivo", PushClient.getInstance(app).getRegId());
        ShadowBuild.setManufacturer("Meizu");
        PushHelper.getInstance().initPush(app);
        awaitPush(http, "meizu", PushManager.getPushId(app));
        ShadowBuild.setManufacturer("OPPO");
        PushHelper.getInstance().initPush(app);
        awaitPush(http, "android", PushServiceFactory.getCloudPushService().getDeviceId());
        // a Huawei phone asks HMS for its token when the home screen opens
        ShadowBuild.setManufacturer("HUAWEI");
        // Reuses the intent from the notification tap, so the home screen opens the same way it
        // did then.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        awaitPush(http, "huawei", null);
    }
}
