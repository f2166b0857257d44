package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.ApplicationLike;

import java.util.Date;

public class TimeUtils {
    private static long timeDiff = -1;

    public static String formatDuration(int i) {
        int i2 = i / 1000;
        int i3 = i2 / 3600;
        int i4 = (i2 % 3600) / 60;
        int i5 = i2 % 60;
        String valueOf = String.valueOf(i3);
        if (i3 < 10) {
            valueOf = "0" + valueOf;
        }
        String valueOf2 = String.valueOf(i4);
        if (i4 < 10) {
            valueOf2 = "0" + valueOf2;
        }
        String valueOf3 = String.valueOf(i5);
        if (i5 < 10) {
            valueOf3 = "0" + valueOf3;
        }
        return valueOf + ":" + valueOf2 + ":" + valueOf3;
    }

    public static Date getServerDate() {
        timeDiff = PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(0)).longValue();
        return new Date(System.currentTimeMillis() + (timeDiff * 1000L));
    }

    public static void setTimeDiff(long j) {
        PreferenceUtil.put(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(j));
        timeDiff = j;
    }

    public static long getServerTimeMillis() {
        timeDiff = PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceTimeDiff", Long.valueOf(0)).longValue();
        return System.currentTimeMillis() + (timeDiff * 1000L);
    }
}
