/*
 * Draws one of three sources, checked in the order bitmap, region decoder, then the ImageView
 * drawable, scaled so its width equals the view width, with left and top centring it on any axis
 * where it is smaller than the view. Zoom is one scale factor between 1 and 4 applied on top of
 * that fit, and panning uses the view's own scrollX and scrollY, clamped by scrollWithin. Touch
 * events go to a ScaleGestureDetector for pinches and, while no pinch runs, to a GestureDetector
 * for taps, double taps and drags. Setting new content resets zoom and scroll.
 */
package com.ralrelio.zhizhi.view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.view.decoder.RegionDecoderSource;

import java.io.IOException;

/**
 * Zoomable picture for the photo browser. The content (a bitmap, a region decoder for very large
 * pictures, or the drawable set by an image loader) is fitted to the view width; shorter content
 * is centred, taller content scrolls. Pinch or double tap zooms (1x-4x), a single tap clicks.
 * Subclasses hook into drawing through onTransformCanvas, drawContent and drawBitmap.
 */
public class BaseImageView extends AppCompatImageView {
    private static final String TAG = BaseImageView.class.getSimpleName();
    /**
     * zoomTo clamps every zoom to the range 1 to MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap at 1x animates to this zoom; at any zoom above 1x it returns to 1x instead.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Where the content is drawn, in view coordinates at the current zoom. */
    protected float left;
    protected float top;

    private Bitmap bitmap;
    private BitmapRegionDecoder decoder;
    /**
     * Last decoded part of a region-decoded picture, kept with the rectangle and sample it was
     * decoded at, so drawRegion decodes again only when either changes.
     */
    private Bitmap regionBitmap;
    private final Rect regionRect = new Rect();
    private int regionSample;
    /**
     * FILTER_BITMAP_FLAG smooths scaled bitmaps, and the content is drawn at the view's width
     * rather than its pixel size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw so onDraw allocates no rectangles for the bitmap path.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private float scale = 1f;
    private ValueAnimator zoomAnimator;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its previous event, so the factor
                // multiplies the current scale; e.g. scale 2 and factor 1.1 ask for 2.2.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the GestureDetector go on to report scrolls and taps
                // for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap is ruled out, so a double tap zooms without also
                // clicking.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // e.g. at 1x the picture animates to 2x around the tapped point; at 1.5x or 3x it
                // animates back to 1x.
                animateZoom(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so
                // adding them to the scroll moves the content with the finger.
                scrollWithin(getScrollX() + distanceX, getScrollY() + distanceY);
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        // The decoder is released first so it no longer takes part; a null bitmap falls back to
        // the drawable.
        releaseDecoder();
        this.bitmap = bitmap;
        resetZoom();
    }

    /**
     * For pictures too large for one bitmap: only the visible part is decoded, at a sample size
     * that fits the screen.
     */
    public void setImage(RegionDecoderSource source) {
        releaseDecoder();
        bitmap = null;
        if (source != null) {
            try {
                // If opening fails, no decoder is set, so the view falls back to the drawable or
                // draws nothing.
                decoder = source.decodeRegion();
            } catch (IOException e) {
                Logger2.error(TAG, "cannot open region decoder: " + e.getMessage());
            }
        }
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The drawable can arrive at any time, so left and top are recomputed for its size.
        refresh();
    }

    private void releaseDecoder() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        // The decoded region came from the old decoder, so it is dropped as well.
        regionBitmap = null;
    }

    private int imageWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        if (decoder != null) {
            return decoder.getWidth();
        }
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size reports -1, which counts here as 0, meaning no
        // content.
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
    }

    private int imageHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        if (decoder != null) {
            return decoder.getHeight();
        }
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    /**
     * Width of the content at zoom 1: the view width, or 0 without content.
     */
    public int getContentWidth() {
        // The content is always fitted to the width, so at zoom 1 its width equals the view width
        // whatever the picture width.
        return imageWidth() == 0 ? 0 : getWidth();
    }

    /**
     * Height of the content at zoom 1, when fitted to the view width.
     */
    public int getContentHeight() {
        int w = imageWidth();
        // Keeps the aspect ratio: a 2000x3000 picture in a 1080 px wide view is 1620 px tall.
        return w == 0 ? 0 : Math.round(imageHeight() * getWidth() / (float) w);
    }

    public float getScale() {
        return scale;
    }

    public void resetZoom() {
        // Cancelled first, or a running double-tap animation would set the scale again after this
        // reset.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        scale = 1f;
        scrollTo(0, 0);
        refresh();
    }

    /**
     * Places the content for the current size and zoom and redraws.
     */
    public void refresh() {
        // Centres only what is smaller than the view: e.g. a 1080x1920 view with 1080x1620 content
        // gives left 0 and top 150 at scale 1; at scale 2 the content exceeds both sides and both
        // become 0.
        left = Math.max(0, (getWidth() - getContentWidth() * scale) / 2);
        top = Math.max(0, (getHeight() - getContentHeight() * scale) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth() is 0 before the first layout, so the placement is redone once the size is
        // known.
        refresh();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // keep the point under the focus where it is
        float contentX = (getScrollX() + focusX - left) / scale;
        float contentY = (getScrollY() + focusY - top) / scale;
        scale = newScale;
        // refresh runs before the scroll so left and top already match the new scale.
        refresh();
        // Scrolls so the same content point lands under the focus again; e.g. scale 1 to 2 with
        // focus x 540 in a 1080 px view (left 0, scroll 0) gives content x 540 and new scrollX 540
        // * 2 - 540 = 540.
        scrollWithin(left + contentX * scale - focusX, top + contentY * scale - focusY);
    }

    private void animateZoom(float target, final float focusX, final float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        // Each frame calls zoomTo with the same focus, so the tapped point stays still while the
        // zoom animates.
        zoomAnimator = ValueAnimator.ofFloat(scale, target);
        zoomAnimator.setDuration(200);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        zoomAnimator.start();
    }

    private void scrollWithin(float x, float y) {
        // The furthest scroll is the zoomed size minus the view size, or 0 when the content fits;
        // each axis is clamped to 0 up to that maximum.
        int maxX = (int) Math.max(0, getContentWidth() * scale - getWidth());
        int maxY = (int) Math.max(0, getContentHeight() * scale - getHeight());
        scrollTo((int) Math.max(0, Math.min(maxX, x)), (int) Math.max(0, Math.min(maxY, y)));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        int maxX = (int) Math.max(0, getContentWidth() * scale - getWidth());
        // A negative direction asks whether the picture can move toward its left edge (scrollX >
        // 0), a positive one whether it can scroll further right.
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || imageWidth() == 0) {
            // Without content the gestures are skipped and the normal ImageView touch handling
            // applies.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch runs the gesture detector gets no events, so the fingers do not also pan
        // the picture.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > 1f && getParent() != null) {
            // a zoomed picture keeps the finger until it reaches its edge
            getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(1) && canScrollHorizontally(-1));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageWidth() == 0) {
            return;
        }
        int save = canvas.save();
        onTransformCanvas(canvas);
        // Order matters: the subclass transform first, then the centring offset, then the zoom, so
        // drawContent works in unzoomed content coordinates.
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Hook to move, clip or scale the canvas before the content is drawn.
     */
    protected void onTransformCanvas(Canvas canvas) {
    }

    /**
     * Draws the content into (0, 0, getContentWidth(), getContentHeight()).
     */
    protected void drawContent(Canvas canvas) {
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, contentWidth, contentHeight);
            drawBitmap(canvas, bitmap, srcRect, dstRect);
        } else if (decoder != null) {
            drawRegion(canvas, contentWidth, contentHeight);
        } else if (getDrawable() != null) {
            Drawable drawable = getDrawable();
            drawable.setBounds(0, 0, contentWidth, contentHeight);
            drawable.draw(canvas);
        }
    }

    protected void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect dst) {
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    // Decodes the part of the picture that is on screen, at the coarsest sample that still fills it.
    private void drawRegion(Canvas canvas, int contentWidth, int contentHeight) {
        // Picture pixels per content pixel at zoom 1; e.g. an 8000 px wide picture in a 1000 px
        // wide view gives 8.
        float toImage = decoder.getWidth() / (float) contentWidth;
        // The visible window is converted from view coordinates back to content coordinates and
        // clipped to the content bounds.
        float visibleLeft = Math.max(0, (getScrollX() - left) / scale);
        float visibleTop = Math.max(0, (getScrollY() - top) / scale);
        float visibleRight = Math.min(contentWidth, (getScrollX() - left + getWidth()) / scale);
        float visibleBottom = Math.min(contentHeight, (getScrollY() - top + getHeight()) / scale);
        // No decoding when the window and the content do not overlap.
        if (visibleRight <= visibleLeft || visibleBottom <= visibleTop) {
            return;
        }
        Rect wanted = new Rect((int) (visibleLeft * toImage), (int) (visibleTop * toImage),
                Math.min(decoder.getWidth(), (int) Math.ceil(visibleRight * toImage)),
                Math.min(decoder.getHeight(), (int) Math.ceil(visibleBottom * toImage)));
        int sample = 1;
        // Doubles the sample while the picture still supplies at least one pixel per screen pixel
        // at that sample; e.g. toImage 8 gives sample 8 at scale 1 and sample 2 at scale 4.
        while (toImage / (scale * sample * 2) >= 1) {
            sample *= 2;
        }
        // Decodes only when the window or the sample changed, so redraws without a pan or zoom
        // reuse the last bitmap.
        if (regionBitmap == null || sample != regionSample || !regionRect.equals(wanted)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try {
                regionBitmap = decoder.decodeRegion(wanted, options);
            } catch (IllegalArgumentException e) {
                regionBitmap = null;
            }
            regionRect.set(wanted);
            regionSample = sample;
        }
        if (regionBitmap != null) {
            srcRect.set(0, 0, regionBitmap.getWidth(), regionBitmap.getHeight());
            // Maps the decoded picture rectangle back to content coordinates, so the smaller
            // sampled bitmap is stretched over exactly the area it covers.
            dstRect.set((int) (wanted.left / toImage), (int) (wanted.top / toImage),
                    (int) (wanted.right / toImage), (int) (wanted.bottom / toImage));
            drawBitmap(canvas, regionBitmap, srcRect, dstRect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running zoom animation so it no longer updates a view that has left the window.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
    }
}
