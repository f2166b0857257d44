/*
 * Loading dialog shared by several callers: each registers a CancelCallback when showing and
 * removes it when done, and the dialog dismisses once none remain. Cancelling, by back key but not
 * by outside touch, notifies every registered callback.
 */
package com.ralrelio.zhizhi.widget.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrelio.zhizhi.R;

import java.util.ArrayList;

public class LoadingDialog extends ProgressDialog implements
        DialogInterface.OnCancelListener {

    /**
     * Static, so setKeepShowing on any dialog writes one value shared by all of them.
     */
    private static boolean shouldKeepShowing = false;

    private ArrayList<CancelCallback> cancelCallbacks = new ArrayList<>();

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        configureDialog();
    }

    private void configureDialog(){
        setOnCancelListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void release(){
        cancelCallbacks.clear();
        cancelCallbacks = null;
    }

    public void showWithCallback(CancelCallback callback){
        if(callback != null){
            cancelCallbacks.add(callback);
        }
        if(!isShowing()) {
            super.show();
            // Set after show because the first show runs ProgressDialog's onCreate, which would
            // otherwise install its own layout.
            setContentView(R.layout.dialog_zz_loading);
        }
    }

    public void setKeepShowing(boolean keep){
        shouldKeepShowing = keep;
    }

    public void removeCallback(CancelCallback callback){
        if(callback != null){
            cancelCallbacks.remove(callback);
        }
        // A null callback removes nothing but still dismisses when the list is empty, which is how
        // a callback-free show gets closed.
        if(cancelCallbacks.size() == 0 && isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        for(CancelCallback callback : cancelCallbacks){
            callback.onCancelled();
        }
    }
}
