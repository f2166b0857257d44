/*
 * Lazily created singleton that reports whether the server clock lies strictly between two stored
 * boundaries.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;

public class ParallelTimeChecker {

    private static ParallelTimeChecker instance=null;

    private ParallelTimeChecker(){}

    public static synchronized ParallelTimeChecker getInstance(){
        if(instance==null){
            instance = new ParallelTimeChecker();
        }
        return instance;
    }


    public boolean isParallelTime(Context context) {
        long begin = PreferenceUtil.get(context, "parallelBeginTime", 0);
        long end = PreferenceUtil.get(context, "parallelEndTime", 0);
        // Boundaries are stored in seconds and scaled to milliseconds; when both are unset they
        // default to 0, so the check is false.
        if(TimeUtils.getServerTimeMillis() > begin * 1000 && TimeUtils.getServerTimeMillis() < end * 1000){
            return true;
        }
        return false;
    }
}
