/*
 * Watches the SMS provider while started. On every change it reads the newest inbox row and posts
 * its sender and body to FilterHandler, which runs the filter and the callback. The started flag
 * turns a repeated start or stop into a no-op.
 */
package com.ralrelio.zhizhi.widget.countdown;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * While the captcha countdown runs, watches incoming SMS (READ_SMS) and hands sender and text of
 * each new message to the filter; the code it finds goes to the callback.
 */
public class CaptchaCountDown extends ContentObserver {
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    private final Activity activity;
    private final FilterHandler handler;
    private boolean started;

    public CaptchaCountDown(Activity activity, ResultCallback2 callback, VerificationCodeFilter filter) {
        // Change notices are delivered on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
        this.handler = new FilterHandler(callback, filter);
    }

    public void start() {
        if (!started) {
            // Passing true also reports changes to child uris such as the inbox.
            activity.getContentResolver().registerContentObserver(SMS_URI, true, this);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            activity.getContentResolver().unregisterContentObserver(this);
            started = false;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by date descending puts the latest message first, so only the row at
            // moveToFirst is handed on.
            cursor = activity.getContentResolver().query(INBOX_URI, new String[]{"address", "body"},
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String address = cursor.getString(0);
                String body = cursor.getString(1);
                // Null columns become empty strings, so the filter receives two non-null values.
                handler.obtainMessage(1001, new String[]{address == null ? "" : address, body == null ? "" : body})
                        .sendToTarget();
            }
        } catch (SecurityException e) {
            // READ_SMS not granted: the code is typed by hand
            stop();
        } finally {
            // The cursor is closed even when the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
