/*
 * Turns a Uri into a file-system path and copies one file's bytes into another.
 */
package com.ralrelio.zhizhi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * A Uri with no scheme or with the file scheme gives its path. A content Uri is queried for
     * the media DATA column, and the first row's value is used. A null Uri, any other scheme, an
     * empty cursor or a missing column returns null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String fileUrl = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                fileUrl = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                fileUrl = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            fileUrl = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return fileUrl;
    }

    /**
     * Returns false without touching either file if either one is a directory. Otherwise it
     * overwrites dst in 1024-byte chunks and returns true; I/O errors are thrown to the caller.
     * Both streams are closed in finally blocks, the output first.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        boolean result = false;

        if (!src.isDirectory() && !dst.isDirectory()) {
            FileInputStream in = new FileInputStream(src);
            try {
                FileOutputStream out = new FileOutputStream(dst);
                try {
                    int c;
                    byte buffer[] = new byte[1024];

                    while ((c = in.read(buffer)) != -1) {
                        out.write(buffer, 0, c);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            result = true;
        }
        return result;
    }


}
