/*
 * Static helpers for picked image files: they read the size and EXIF rotation, write a downscaled
 * JPEG copy, carry EXIF tags over to it, encode files or bitmaps as Base64 and blur a bitmap. The
 * two compress variants share one path that samples while decoding, then scales to the exact size,
 * and reports success as the string "1" or "0". Bitmap.compress writes no EXIF block, so
 * copyExifTags puts the listed tags back on such a copy. Blurring runs three
 * horizontal-then-vertical box passes over an int pixel array.
 */
package com.ralrelio.zhizhi.utils.Image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Base64;

import com.ralrelio.zhizhi.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image file helpers for uploads: size, rotation, compression, Base64 and blur.
 */
public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /** EXIF tags kept when a compressed copy replaces the picked file. */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};

    /**
     * {width, height} read from the file header; {0, 0} when it is no image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory sets outWidth and outHeight to -1 when the header cannot be decoded;
        // clamping turns that into {0, 0}.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Clockwise rotation from the EXIF orientation: 0, 90, 180 or 270.
     */
    public static int getRotationDegrees(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and so gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Strong compression for very large pictures: longest side at most 1280 px, JPEG quality 70.
     * Returns "1" when outPath was written, "0" otherwise.
     */
    public static String compressToBase64(String path, String outPath) {
        return compress(path, outPath, 1280, 70);
    }

    /**
     * Normal compression: longest side at most 2560 px, JPEG quality 85. Returns "1" when outPath
     * was written, "0" otherwise.
     */
    public static String compressToFile(String path, String outPath) {
        return compress(path, outPath, 2560, 85);
    }

    private static String compress(String path, String outPath, int maxSide, int quality) {
        int[] size = getImageSize(path);
        // A side of 0 means the header could not be read, so nothing is decoded or written.
        if (size[0] == 0 || size[1] == 0) {
            return "0";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample while the halved length still reaches maxSide, so an original at
        // least maxSide long never decodes shorter than maxSide. Example: 6000 px with maxSide
        // 1280 gives 3000 and 1500, both at least 1280, then 750, so the sample is 4 and the 1500
        // px decode is scaled to 1280 below.
        while (Math.max(size[0], size[1]) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "0";
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The exact resize step; a picture already within maxSide keeps its size.
        if (longest > maxSide) {
            float scale = maxSide / (float) longest;
            // Math.max(1, ...) keeps a very thin side from rounding down to 0 pixels.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size does not change, and
            // recycling it then would free the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(outPath);
            // The output is always JPEG, whatever the source format, and carries no EXIF data.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return written ? "1" : "0";
        } catch (IOException e) {
            Logger2.error(TAG, "compress " + path + " failed: " + e.getMessage());
            return "0";
        } finally {
            // Runs after success and failure alike, so the bitmap is freed before the method
            // returns.
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies the EXIF tags (orientation first of all) from the original to its compressed copy.
     */
    public static void copyExifTags(String fromPath, String toPath) {
        try {
            ExifInterface from = new ExifInterface(fromPath);
            ExifInterface to = new ExifInterface(toPath);
            // Tags missing from the original are skipped, not cleared on the copy.
            for (String tag : EXIF_TAGS) {
                String value = from.getAttribute(tag);
                if (value != null) {
                    to.setAttribute(tag, value);
                }
            }
            // Rewrites the file at toPath. An IOException from either file is only logged.
            to.saveAttributes();
        } catch (IOException e) {
            Logger2.error(TAG, "copyExifTags failed: " + e.getMessage());
        }
    }

    /**
     * The whole file as Base64 (no line breaks); "" when it cannot be read.
     */
    public static String fileToBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // NO_WRAP leaves out the line breaks that Base64.DEFAULT adds every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger2.error(TAG, "fileToBase64 " + path + " failed: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The bitmap as a JPEG (quality 90) in Base64, no line breaks.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Box blur (three passes, close to a gaussian) of a copy of the bitmap; radius in pixels.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        // Works on a mutable ARGB_8888 copy, so the source is never changed and a radius below 1
        // still returns a new bitmap.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the result always ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // One pass of a moving-average blur along rows (horizontal) or columns, src -> dst.
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the sum for pixel 0 with a window from -r to r, clamping indices to the line
            // so the edge pixel repeats. Example: r = 2 sums pixels 0, 0, 0, 1 and 2.
            for (int i = -r; i <= r; i++) {
                int c = src[index(line, Math.min(Math.max(i, 0), len - 1), w, horizontal)];
                // The unsigned shift keeps alpha between 0 and 255 instead of letting it turn
                // negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            // The divisor stays 2r + 1 at the edges because the clamped reads count the edge
            // pixels several times.
            int div = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // Slides the window one step: the pixel at i - r drops out and the one at i + r +
                // 1 comes in, both clamped, so each output takes constant time whatever r is.
                int out = src[index(line, Math.max(i - r, 0), w, horizontal)];
                int in = src[index(line, Math.min(i + r + 1, len - 1), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Pixels are stored row by row, so one step down a column is a stride of w.
        return horizontal ? line * w + i : i * w + line;
    }
}
