// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): adapt rules kept per class
// for screens the app can't mark with CancelAdapt / CustomAdapt.
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExternalAdaptManager {
    private final Set<String> cancelAdaptList = new HashSet<>();
    private final Map<String, ExternalAdaptInfo> externalAdaptInfos = new HashMap<>();
    private boolean isRun;

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        cancelAdaptList.add(targetClass.getCanonicalName());
        isRun = true;
        return this;
    }

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> targetClass, ExternalAdaptInfo info) {
        externalAdaptInfos.put(targetClass.getCanonicalName(), info);
        isRun = true;
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> targetClass) {
        return cancelAdaptList.contains(targetClass.getCanonicalName());
    }

    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> targetClass) {
        return externalAdaptInfos.get(targetClass.getCanonicalName());
    }

    public boolean isRun() {
        return isRun;
    }
}
