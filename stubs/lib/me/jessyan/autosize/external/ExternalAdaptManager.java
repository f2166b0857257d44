// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): adapt rules kept per class
// for screens the app can't mark with CancelAdapt / CustomAdapt. The app adds none, so the manager
// never runs.
package me.jessyan.autosize.external;

public class ExternalAdaptManager {

    public boolean isCancelAdapt(Class<?> targetClass) {
        return false;
    }

    public ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> targetClass) {
        return null;
    }

    public boolean isRun() {
        return false;
    }
}
