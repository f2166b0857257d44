/*
 * Creates a file for a camera shot and reads the device's images from the media store, handing
 * them to a callback in batches. loadRecentPhotos walks the cursor newest-added first on the
 * caller's thread; once 100 photos are read it delivers them and passes the still-open cursor to a
 * background thread. That thread keeps delivering every further 100 photos and ends with a final
 * partial batch. Each batch is sorted by PickerPhoto's natural order and reversed before delivery,
 * and background batches reach the callback on the Android main thread.
 */
package com.ralrelio.zhizhi.main.chat.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class PhotoLoader {

    /**
     * Makes an empty file named "camera" plus the current milliseconds and ".jpg" in
     * ImageUtil.zhizhiDir, creating the directory first; a failure to create it is only printed
     * and a file uri is still returned.
     */
    public static Uri createCameraUri() {
        File cacheUri = new File(ImageUtil.zhizhiDir);
        if (!cacheUri.exists()) {
            cacheUri.mkdirs();
        }
        File image = new File(cacheUri.getPath() + File.separator + "camera"
                + new Date().getTime() + ".jpg");
        try {
            if (!image.exists()) {
                image.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The second argument false applies the write and read permission to all users, not only
        // the owner.
        image.setWritable(true, false);
        image.setReadable(true, false);
        return Uri.fromFile(image);
    }

    /**
     * The first batch is delivered synchronously on the calling thread; any exception from the
     * query is printed and nothing is delivered.
     */
    public static void loadRecentPhotos(final ContentResolver contentResolver, final PhotoLoadCallback callback) {
        final ArrayList<PickerPhoto> list = new ArrayList<>();
        try {
            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

            final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Once 100 photos are held, they are delivered, the list is cleared for reuse
                    // and the open cursor is handed to the background loader, which then owns
                    // closing it; returning here keeps this method from closing it.
                    if (list.size() != 0 && list.size() % 100 == 0) {
                        sortAndNotify(list, callback);
                        list.clear();
                        loadRemainingInBackground(cursor, list, callback);
                        return;
                    }
                    PickerPhoto photo = readPhoto(cursor);
                    list.add(photo);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Reached only when the whole table fits in one batch, or the cursor is null or empty,
            // in which case an empty list is still delivered.
            sortAndNotify(list, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程加载剩下的照片
     */
    private static void loadRemainingInBackground(final Cursor cursor,
                                                  final ArrayList<PickerPhoto> list, final PhotoLoadCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This loop ends with the cursor exhausted; a table of 250 rows, for example,
                    // yields one synchronous batch and then background batches of up to 100 each.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            if (list.size() != 0 && list.size() % 100 == 0) {
                                sortAndEmit(list, callback);
                                // Clearing is safe for the delivered batch because sortAndEmit has
                                // already copied the photos into a new list.
                                list.clear();
                            }
                            PickerPhoto photo = readPhoto(cursor);
                            // GIF files are dropped only in the background batches; the first
                            // synchronous batch keeps them.
                            if (photo.path.endsWith(".gif")) {
                                continue;
                            }
                            list.add(photo);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed in finally, so it is released even if reading a row
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The last batch is emitted after the cursor closes and can be empty when the row
                // count lands exactly on a batch boundary.
                sortAndEmit(list, callback);
            }
        });
        thread.start();
    }

    private static PickerPhoto readPhoto(Cursor cursor) {
        int photoIdIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int photoPathIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // The photo date comes from DATE_MODIFIED, in seconds, while the query is ordered by
        // DATE_ADDED.
        int photoDateIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        PickerPhoto photo = new PickerPhoto();
        long seconds = cursor.getLong(photoDateIdx);
        // The seconds are formatted to a whole-second string and parsed back in the default time
        // zone, giving back the same instant; a parse failure leaves the date null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(seconds * 1000));
        try {
            photo.date = sdf.parse(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        photo.path = "file://" + cursor.getString(photoPathIdx);
        photo.photoId = cursor.getInt(photoIdIdx);
        return photo;
    }

    /**
     * 对加载的照片排序并通知调用方
     */
    private static void sortAndNotify(final ArrayList<PickerPhoto> list, PhotoLoadCallback callback) {
        PickerPhoto[] temp = list.toArray(new PickerPhoto[list.size()]);
        // Sorting uses PickerPhoto's Comparable order, and the reverse below turns it into the
        // opposite order of that comparison.
        Arrays.sort(temp);
        ArrayList<PickerPhoto> ln = new ArrayList<>(Arrays.asList(temp));
        Collections.reverse(ln);
        if (callback != null) {
            // Unlike sortAndEmit, the callback runs directly on the current thread.
            callback.onPhotosLoaded(ln);
        }
    }

    private static void sortAndEmit(final ArrayList<PickerPhoto> list, final PhotoLoadCallback callback) {
        PickerPhoto[] temp = list.toArray(new PickerPhoto[list.size()]);
        Arrays.sort(temp);
        ArrayList<PickerPhoto> ln = new ArrayList<>(Arrays.asList(temp));
        Collections.reverse(ln);
        // subscribeOn the main thread makes the just-emission, and so the callback, run on the
        // Android main thread instead of the loader thread; errors thrown by the callback go to
        // IgnoreErrorConsumer.
        Observable.just(ln).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<PickerPhoto>>() {
            @Override
            public void accept(ArrayList<PickerPhoto> pickerPhotos) throws Exception {
                if (callback != null) {
                    callback.onPhotosLoaded(pickerPhotos);
                }
            }
        }, new IgnoreErrorConsumer());
    }

    public interface PhotoLoadCallback {
        void onPhotosLoaded(ArrayList<PickerPhoto> list);
    }
}
