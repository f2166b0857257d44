package com.ralrelio.zhizhi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

/**
 * The app's web view: AdvancedWebView with its activity hooks under the names WebActivity uses.
 */
public class ZZWebView extends AdvancedWebView {

    public ZZWebView(Context context) {
        super(context);
    }

    public ZZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports page events to listener; activity receives file chooser results.
     */
    public void init(Activity activity, Listener listener) {
        setListener(activity, listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        onDestroy();
    }
}
