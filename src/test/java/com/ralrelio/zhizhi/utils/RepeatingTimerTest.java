package com.ralrelio.zhizhi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RepeatingTimerTest {

    @Test
    public void triggersWithinAnIntervalRunOnceWhenItEnds() {
        int[] triggers = new int[1];
        RepeatingTimer timer = new RepeatingTimer(RuntimeEnvironment.getApplication(), () -> triggers[0]++, 500);
        // the first runs at once; the next two wait for the interval and run as one
        timer.fire();
        timer.fire();
        timer.fire();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, triggers[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, triggers[0]);
        // a quiet interval later, a trigger runs at once again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        timer.fire();
        assertEquals(3, triggers[0]);
    }
}
