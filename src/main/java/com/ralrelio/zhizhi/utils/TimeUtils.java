/*
 * Formats durations and estimates the server clock by adding an offset to the device time; the
 * offset is kept in preferences in seconds.
 */
package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.ApplicationLike;

import java.util.Date;

public class TimeUtils {
    private static long timeDiff = -1;

    /**
     * Truncates to whole seconds and pads each part to two digits, e.g. 3725000 ms gives 01:02:05;
     * hours above 99 make the first field wider.
     */
    public static String formatDuration(int millis) {
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String hoursText = String.valueOf(hours);
        if (hours < 10) {
            hoursText = "0" + hoursText;
        }
        String minutesText = String.valueOf(minutes);
        if (minutes < 10) {
            minutesText = "0" + minutesText;
        }
        String secondsText = String.valueOf(seconds);
        if (seconds < 10) {
            secondsText = "0" + secondsText;
        }
        return hoursText + ":" + minutesText + ":" + secondsText;
    }

    /**
     * Rereads the offset from preferences on every call, so a value written by setTimeDiff takes
     * effect at once; with nothing stored the offset is 0 and the device time is returned.
     */
    public static Date getServerDate() {
        timeDiff = PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(0)).longValue();
        return new Date(System.currentTimeMillis() + (timeDiff * 1000L));
    }

    /**
     * diff is in seconds: a server 30 s ahead is stored as 30 and adds 30000 ms to the device
     * time.
     */
    public static void setTimeDiff(long diff) {
        PreferenceUtil.put(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(diff));
        timeDiff = diff;
    }

    public static long getServerTimeMillis() {
        timeDiff = PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(0)).longValue();
        return System.currentTimeMillis() + (timeDiff * 1000L);
    }
}
