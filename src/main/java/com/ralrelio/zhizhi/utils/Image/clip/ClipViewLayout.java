/*
 * Holds an ImageView driven by one Matrix, with a ClipView stacked above it. The user drags the
 * picture with one finger and pinches to zoom, and clip() renders the part under the clear square
 * into a new bitmap. setImageSrc decodes the picture, finds the smallest scale that fills the
 * square and resets the matrix. The touch handlers then change that same matrix, and each change
 * goes through keepCovered, which shifts it back into place and pushes it to the ImageView. clip()
 * draws the bitmap through the same matrix, so what it returns matches the screen.
 */
package com.ralrelio.zhizhi.utils.Image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picture that can be moved and pinched under a ClipView; clip() cuts out what lies in the clear
 * part. The picture always covers that part.
 */
public class ClipViewLayout extends RelativeLayout {
    private static final String TAG = ClipViewLayout.class.getSimpleName();
    /**
     * Longest side allowed after decoding; larger pictures are sampled down by powers of two in
     * decode.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    /**
     * Zoom limit as a multiple of minScale, the scale that just fills the square.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final ImageView imageView;
    private final ClipView clipView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Children draw in the order they are added, so the picture goes first and the mask is
        // drawn over it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clipView = new ClipView(context);
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to [minScale, 4 x minScale], then applies only its ratio to
                // the current scale, around the fingers' focus. Example: minScale 0.5, current 1.8
                // and factor 1.5 give 2.7, which is clamped to 2.0, so the matrix is scaled by 2.0
                // / 1.8.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, current * factor));
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    public void setClipType(ClipView.ClipType clipType) {
        clipView.setClipType(clipType);
    }

    public ClipView getClipView() {
        return clipView;
    }

    /**
     * Shows the picture at uri, turned upright and scaled to just cover the clear part. Call after
     * the layout has its size.
     */
    public void setImageSrc(Uri uri) {
        bitmap = decode(uri);
        if (bitmap == null) {
            Logger2.error(TAG, "cannot decode " + uri);
            return;
        }
        imageView.setImageBitmap(bitmap);
        Rect rect = clipView.getClipRect();
        // The larger of the two ratios makes both sides reach the square. Example: a 680 px square
        // and a 2000 x 1000 bitmap give max(0.34, 0.68) = 0.68, shown as 1360 x 680: the height
        // fits exactly and the width overflows.
        minScale = Math.max(rect.width() / (float) bitmap.getWidth(), rect.height() / (float) bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Puts the scaled bitmap's centre on the square's centre, so at minScale the picture
        // covers the square and keepCovered has nothing to shift.
        matrix.postTranslate(rect.exactCenterX() - bitmap.getWidth() * minScale / 2,
                rect.exactCenterY() - bitmap.getHeight() * minScale / 2);
        imageView.setImageMatrix(matrix);
    }

    /**
     * The part of the picture inside the clear square, at screen size; null before a picture is
     * set.
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = clipView.getClipRect();
        Bitmap out = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifts the canvas so the square's top-left corner becomes (0, 0) of the output, then
        // applies the on-screen matrix. With a circle the output is still the full square.
        canvas.translate(-rect.left, -rect.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a picture is set, every touch comes to this layout's onTouchEvent instead of going
        // to the children.
        return bitmap != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event, including the ones the switch handles, so pinch and
        // drag read one stream.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // keep dragging with the finger that stays down
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointerId) {
                    // Picks index 1 when index 0 lifts, and index 0 otherwise, as the finger that
                    // carries on dragging.
                    int other = up == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                // During a pinch the drag offset is skipped but lastX and lastY still follow the
                // finger, so the picture does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY);
                    keepCovered();
                }
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets equal x and y scales plus translations, so MSCALE_X is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    // Moves the picture back so that it covers the clear square.
    private void keepCovered() {
        Rect rect = clipView.getClipRect();
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // Each axis needs at most one shift: the scale never drops below minScale, so the shown
        // picture is at least as large as the square and cannot leave both of its edges uncovered.
        // Example: shown.left 30 with rect.left 20 gives dx = -10.
        if (shown.left > rect.left) {
            dx = rect.left - shown.left;
        } else if (shown.right < rect.right) {
            dx = rect.right - shown.right;
        }
        if (shown.top > rect.top) {
            dy = rect.top - shown.top;
        } else if (shown.bottom < rect.bottom) {
            dy = rect.bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
        // After a pinch or a drag, the matrix reaches the ImageView only through this call.
        imageView.setImageMatrix(matrix);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // This first pass reads only the size. It uses up the stream, so a second stream is
            // opened for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the longest side fits. Example: 5000 x 3000 gives 5000 at
            // sample 1 and 2500 at sample 2, both over 2048, then 1250 at sample 4, so the sample
            // is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The EXIF rotation is read from a file path, so it is applied only to file uris;
            // other uris are shown as decoded.
            if (decoded != null && "file".equals(uri.getScheme())) {
                int degrees = ImageUtil.getRotationDegrees(uri.getPath());
                if (degrees != 0) {
                    Matrix rotate = new Matrix();
                    rotate.postRotate(degrees);
                    // Makes a rotated copy; width and height swap for 90 and 270 degrees.
                    decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
                }
            }
            return decoded;
        } catch (IOException e) {
            Logger2.error(TAG, "decode " + uri + " failed: " + e.getMessage());
            return null;
        }
    }
}
