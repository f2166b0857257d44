/*
 * Writes bitmaps to files under the app folder on external storage and asks the media scanner to
 * index files saved outside the cache folder. It also encodes bitmaps to byte arrays and decodes
 * image files at a reduced sample size fitted to the screen. The short saveBitmap overload passes
 * a null format, which the long one turns into PNG.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static final String rootDir = Environment.getExternalStorageDirectory() + "/zhizhi/";
    public static final String imageDir = rootDir + "image/";
    public static final String zhizhiDir = imageDir + "zhizhi/";
    public static final String cacheDir = imageDir + "cache/";

    public static float scale = 4.0f;

    public static String saveBitmap(Bitmap img, Context context, String fileName, String toast, String destDir, boolean isRecycle) {
        return saveBitmap(img, context, fileName, toast, destDir, isRecycle, null);
    }

    /**
     * Returns the absolute path of the written file, or null when an IOException occurs; the toast
     * shows only on success.
     */
    public static String saveBitmap(Bitmap img, Context context, String fileName, String toast, String destDir, boolean isRecycle,Bitmap.CompressFormat compressFormat) {
    	
        String savePath = null;
        BufferedOutputStream bos = null;
        if(compressFormat==null){
        	compressFormat= Bitmap.CompressFormat.PNG;
        }
        // An empty or null destDir falls back to cacheDir, which also means the media scan below
        // is skipped.
        if (TextUtils.isEmpty(destDir)) {
        	destDir = cacheDir;
		}

        File path = new File(destDir);
        try {

            if (!path.exists()) {
            	path.mkdirs();
            }
            File bmpFile = new File(path, fileName);
            if (!bmpFile.exists()) {
            	bmpFile.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(bmpFile));
            img.compress(compressFormat, 100, bos);
            bos.flush();
            bos.close();
            if (toast != null)
                ToastUtils.getInstance().showToast(context,toast);

            savePath = bmpFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when writing failed, so with isRecycle true the caller's bitmap is
            // recycled in every case and must not be used afterwards.
            if (isRecycle)
                img.recycle();
            if (!destDir.equals(cacheDir)){
            	// The path is built by plain concatenation, so destDir must end with a separator
            	// as the directory constants do.
            	scanMediaFile(destDir + fileName, context);
			}
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savePath;
    }

    /**
     * 通知图库有新添加的图片，就可以在图库看到刚刚保存的图片，无需重启手机
     */
    public static void scanMediaFile(String pathNew, Context mContext) {
        Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendIntent.setData(Uri.fromFile(new File(Uri.parse(pathNew)
                .getPath())));
        mContext.sendBroadcast(sendIntent);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format, boolean isRecycle) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(format, 80, baos);
            if (isRecycle)
                bitmap.recycle();
            byte[] bitmapData = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmapData;
        }
        return null;
    }

    /**
     * 根据路径文本读取Bitmap并避免OOM
     */
    public static Bitmap decodeSampledBitmap(String imamePath,Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight without allocating pixels; the flag is
        // then cleared so the second decodeFile returns a real bitmap.
        BitmapFactory.decodeFile(imamePath, opts);

        opts.inJustDecodeBounds = false;
        int actualWidth = opts.outWidth;
        int actualHeight = opts.outHeight;
        float limitHeight = ScreenUtils.getContentHeight(context);
        float limitWidth = ScreenUtils.getScreenWidth(context);
        int desireWidth = 0;
        // Example: a 4000x3000 landscape image on a 1080-wide screen gives (int)(4000/1080) = 3.
        // Portrait images are compared with the content height instead, and square ones keep a
        // sample size of 1.
        if (actualWidth>actualHeight&&actualWidth>limitWidth){
            desireWidth = (int)(opts.outWidth/ limitWidth);
        }
        if (actualWidth<actualHeight&&actualHeight>limitHeight){
            desireWidth = (int)(opts.outHeight/ limitHeight);
        }
        opts.inSampleSize = desireWidth > 0 ? desireWidth : 1;
        return BitmapFactory.decodeFile(imamePath, opts);
    }


}
