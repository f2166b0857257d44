/*
 * Process-wide singleton that keeps one LoadingDialog per activity and shows or hides the one for
 * the activity most recently created or resumed. It learns that activity only through the
 * lifecycle callbacks, so it must be registered with the Application; until then every show and
 * hide finds no dialog and does nothing. The Async methods post to the main thread, while
 * showLoading and hideLoading act on the calling thread.
 */
package com.ralrelio.zhizhi.widget.loading;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrelio.zhizhi.R;

import java.util.HashMap;

public class LoadingDialogManager implements Application.ActivityLifecycleCallbacks{

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static LoadingDialogManager instance = new LoadingDialogManager();
    }

    public static LoadingDialogManager getInstance(){
        return SingletonHolder.instance;
    }

    private HashMap<Activity, LoadingDialog> dialogs = new HashMap<>();

    private Activity currentActivity;

    private LoadingDialog createLoadingDialog(Activity activity){
        LoadingDialog dialog = new LoadingDialog(activity, R.style.CustomDialog);
        return dialog;
    }

    private LoadingDialog getCurrentLoadingDialog(){
        // Creates and caches a dialog on the first request per activity; returns null when no
        // activity is current.
        if(dialogs.get(currentActivity) == null && currentActivity != null){
            dialogs.put(currentActivity, createLoadingDialog(currentActivity));
            return dialogs.get(currentActivity);
        }else if(dialogs.get(currentActivity) != null){
            return  dialogs.get(currentActivity);
        }
        return null;
    }

    public void showLoading(final CancelCallback callback){
        LoadingDialog dialog = getCurrentLoadingDialog();
        if(dialog != null){
            // Unlike the async variant, this always passes true for keepShowing.
            dialog.setKeepShowing(true);
            dialog.showWithCallback(callback);
        }
    }

    public void showLoadingAsync(final CancelCallback callback, final boolean keepShowing){
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = getCurrentLoadingDialog();
                if(dialog != null){
                    dialog.setKeepShowing(keepShowing);
                    dialog.showWithCallback(callback);
                }
            }
        });
    }


    public void showLoadingCancelable(boolean keepShowing){
        showLoadingAsync(null, keepShowing);
    }

    /**
     * Shows with no callback, so the matching hideDefaultLoading closes the dialog only when no
     * other caller's callback is still registered.
     */
    public void showDefaultLoading(){
        showLoadingCancelable(true);
    }

    public void hideLoadingAsync(final CancelCallback callback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = getCurrentLoadingDialog();
                if(dialog != null)
                    dialog.removeCallback(callback);
            }
        });
    }

    public void hideDefaultLoading(){
        hideLoadingAsync(null);
    }

    public void hideLoading(final CancelCallback callback){
        LoadingDialog dialog = getCurrentLoadingDialog();
        if(dialog != null)
            dialog.removeCallback(callback);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clear the current activity only if it is the one going away, since another may already
        // have resumed.
        if(currentActivity == activity)
            currentActivity = null;
        // Dropping the map entry stops the manager from holding the destroyed activity and its
        // dialog.
        LoadingDialog dialog = dialogs.remove(activity);
        if(dialog != null){
            dialog.release();
            if(dialog.isShowing())
                dialog.dismiss();
        }
    }
}
