package com.ralrelio.zhizhi;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests: the image rows inserted through the content resolver,
 * newest first as "date_added DESC" asks (rows are added oldest first); a new row is told to
 * observers, as the system does.
 */
public class MediaStoreImages extends DeviceStore {
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Files a picture in the media store, as the camera or a download does. */
    public static void add(File file, int bucket, String album, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected List<ContentValues> rows() {
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(MediaStore.Images.Media._ID, rows.size() + 1);
        return super.insert(uri, values);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
