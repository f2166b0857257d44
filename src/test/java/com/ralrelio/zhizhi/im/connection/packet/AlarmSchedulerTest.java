package com.ralrelio.zhizhi.im.connection.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.im.ImManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

// ConnectionManager reads the time through System.currentTimeMillis(); instrumenting its package
// lets it see Robolectric's clock, which the alarms follow.
@Config(instrumentedPackages = "com.ralrelio.zhizhi.im.connection")
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void answeredPingsKeepTheLinkAndADeadLinkIsReplaced() throws InterruptedException {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000002", "secret", "Bob").uid;
        long amy = Host.login("13900000001", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, bob);
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarms().peekNextScheduledAlarm().triggerAtTime);

        // keep-alive periods pass; each idle one sends a ping, which the server answers
        for (int i = 0; i < 3; i++) {
            Host.await(() -> ImManager.getInstance().getConnectState() == 0);
            tick();
            assertNotEquals(3, ImManager.getInstance().getConnectState());
            Host.await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        }

        // the server drops the link without a word: the unanswered ping tells, and the app logs in again
        im.drop(amy);
        im.sendText(bob, amy, "after the drop");
        for (int i = 0; i < 5 && ImManager.getInstance().getConnectState() != 3; i++) {
            tick();
            Thread.sleep(200);
        }
        assertEquals(3, ImManager.getInstance().getConnectState());
        Host.await(() -> ImManager.getInstance().getConnectState() == 0 && im.sessions(amy).size() == 1);
        Host.await(() -> ImManager.getInstance().getConversation(String.valueOf(bob), 0) != null);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The clock runs on to the next keep-alive alarm, which goes off as the host would fire it. */
    private static void tick() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        if (alarm != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()));
            alarms().fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
