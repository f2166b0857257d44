/*
 * Watches the internal and external image tables of the media store and reports new screenshots to
 * a listener. startObserving starts a dedicated handler thread and registers one observer per
 * table on it. Every change triggers a query for the newest image, which is reported only when its
 * add time is within 5 seconds of now and its lower-cased path contains one of the keywords.
 * stopObserving unregisters both observers and quits the thread; the listener is read when a
 * screenshot is reported, so it can be set before or after starting.
 */
package com.ralrelio.zhizhi.main.chat.media;

import android.Manifest;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;

import java.util.Date;

/**
 * 截屏监听者
 */
public class ScreenshotObserver {
    private static final String TAG = ScreenshotObserver.class.getSimpleName();

    /**
     * Matched as substrings of the lower-cased path, so a keyword anywhere counts, e.g.
     * "/Pictures/Screenshots/a.png" contains "screenshot".
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            // Magic Words
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            // Chinese
            "截屏"
    };
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private ContentObserver internalObserver;

    private ContentObserver externalObserver;

    private HandlerThread screenshotObserverThread;

    /**
     * One instance per table; it keeps its own uri so each change re-queries the table it was
     * registered for.
     */
    private class ImageContentObserver extends ContentObserver {
        private Uri uri;

        private ImageContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestImage(uri);
        }

        private void queryLatestImage(Uri uri) {
            //检查是否有读写权限
            if (!PermissionRequest.hasPermissions(ApplicationLike.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            Cursor cursor = null;
            try {
                // Rows are sorted newest first, and only the first row is read.
                cursor = ApplicationLike.getAppContext().getContentResolver().query(uri, PROJECTION,
                        null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

                if (cursor == null) {
                    return;
                }

                // An empty table gives no row, and nothing is reported.
                if (!cursor.moveToFirst()) {
                    return;
                }

                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int photoIdIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int photoDateIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
                PickerPhoto photo = new PickerPhoto();

                // 获取图片信息
                long dateAdded = cursor.getLong(photoDateIdx);
                long currentSeconds = System.currentTimeMillis() / 1000;
                // The difference is absolute seconds, so an image added slightly before or after
                // now passes: with now at 1000, an image added at 997 gives 3 and is checked, one
                // added at 990 gives 10 and is ignored.
                long diff = Math.abs(currentSeconds - dateAdded);
                // 截屏判断
                if (diff > 5) {
                    return;
                }
                photo.date = new Date(dateAdded * 1000);
                photo.path = "file://" + cursor.getString(dataIndex);
                photo.photoId = cursor.getInt(photoIdIdx);
                notifyIfScreenshot(photo);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so every early return above still releases the cursor.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        private void notifyIfScreenshot(PickerPhoto photo) {
            if (isScreenshotPath(photo.path)) {
                if (listener != null) {
                    listener.onScreenshotTaken(photo);
                }
            }
        }

        private boolean isScreenshotPath(String path) {
            // Lower-casing lets mixed-case folder names match the lower-case keywords.
            path = path.toLowerCase();
            for (String keyWord : SCREENSHOT_KEYWORDS) {
                if (path.contains(keyWord)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void registerObservers() {
        // Both observers share this thread's looper, so their change callbacks run one at a time.
        screenshotObserverThread = new HandlerThread("Screenshot_Observer");
        screenshotObserverThread.start();
        Handler handler = new Handler(screenshotObserverThread.getLooper());
        internalObserver = new ImageContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ImageContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        ApplicationLike.getAppContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver
        );
        ApplicationLike.getAppContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver
        );
    }

    public ScreenshotObserver() {
    }

    /**
     * 开始监听截屏
     */
    public void startObserving() {
        // Each call builds a new thread and new observers; pair it with stopObserving, which
        // releases them.
        registerObservers();
    }

    private ScreenshotListener listener;

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void stopObserving() {
        // Before startObserving all three fields are null, so this method does nothing.
        if (internalObserver != null) {
            ApplicationLike.getAppContext().getContentResolver().unregisterContentObserver(internalObserver);
        }
        if (externalObserver != null) {
            ApplicationLike.getAppContext().getContentResolver().unregisterContentObserver(externalObserver);
        }
        if (screenshotObserverThread != null) {
            // Quitting stops the looper, so change callbacks still queued on it are dropped.
            screenshotObserverThread.quit();
            screenshotObserverThread = null;
        }
    }

    public interface ScreenshotListener {
        void onScreenshotTaken(PickerPhoto photo);
    }
}
