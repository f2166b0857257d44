/*
 * Animates an image between a thumbnail rectangle and its fitted position in the view, and lets a
 * one-finger downward drag shrink and fade it. computeStates derives startState (from thumbRect,
 * or a zero-size point at screen centre) and endState (content fitted to the view). animateBetween
 * interpolates currentState between two such transforms over 200 ms. onTransformCanvas turns
 * currentState into a black backdrop alpha, a translation, a clip and a scale matrix.
 * dispatchTouchEvent passes drag offsets to updateDrag, and on release finishDrag animates back to
 * endState or out to startState, while state and TransformListener report each phase.
 */
package com.ralrelio.zhizhi.view.photobrowser.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.view.base.BaseImageView;

public class TransformImageView extends BaseImageView {
    /**
     * Set to STATE_IN, STATE_DRAG or STATE_OUT by the entry points, read by prepareCurrentState
     * and the listener callbacks, and put back to STATE_NOMAL when any animation ends.
     */
    public TransformState state = TransformState.STATE_NOMAL;

    public enum TransformState {
        STATE_NOMAL, STATE_IN, STATE_DRAG, STATE_OUT
    }

    private TransformListener transformListener;

    /**
     * While true, the next onTransformCanvas starts the enter animation; the first of drawBitmap
     * or drawContent to run skips its super draw and clears it.
     */
    public boolean transformIn = false;
    private float downX;
    private float downY;
    /**
     * Finger displacement from the ACTION_DOWN point, zeroed by recordTouchDown; positive offsetY
     * means a downward drag.
     */
    private float offsetX;
    private float offsetY;
    private Rect thumbRect;
    private Paint paint;
    private ValueAnimator animator;
    private Matrix matrix;

    /**
     * startState is the thumbnail pose and endState the fitted pose, both rebuilt by
     * computeStates; currentState is the pose being drawn, and null means draw untransformed.
     */
    private ImageTransform startState;
    private ImageTransform endState;
    private ImageTransform currentState;

    private boolean dragging = false;

    private String currentLoadUrl;
    private String loadingUrl;


    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // The paint fills the backdrop behind the image; its alpha is set from currentState.alpha
        // on each transformed frame.
        paint.setAlpha(0);
        matrix = new Matrix();
    }

    private void recordTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        offsetX = offsetY = 0;
    }

    /**
     * If either pose is missing it only refreshes. The view stays disabled until the end callback,
     * and the holder names are just keys read back in the update listener.
     */
    private void animateBetween(final ImageTransform start, final ImageTransform end) {
        if (start == null || end == null) {
            refresh();
            return;
        }
        setEnabled(false);
        cancelAnimation();
        animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("animScale", start.scale, end.scale);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("animAlpha", start.alpha, end.alpha);
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("animLeft", start.left, end.left);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("animTop", start.top, end.top);
        PropertyValuesHolder pvheWidth = PropertyValuesHolder.ofFloat("animWidth", start.width, end.width);
        PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("animHeight", start.height, end.height);
        animator.setValues(pvhScale, pvhAlpha, pvhLeft, pvhTop, pvheWidth, pvhHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // currentState is cleared at each animation end, so it is created again on the
                // first frame.
                if (currentState == null) {
                    currentState = new ImageTransform();
                }
                currentState.alpha = (int) animation.getAnimatedValue("animAlpha");
                currentState.scale = (float) animation.getAnimatedValue("animScale");
                currentState.left = (float) animation.getAnimatedValue("animLeft");
                currentState.top = (float) animation.getAnimatedValue("animTop");
                currentState.width = (float) animation.getAnimatedValue("animWidth");
                currentState.height = (float) animation.getAnimatedValue("animHeight");
                refresh();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (transformListener != null) {
                    transformListener.onStateChange(state);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the animator makes isAnimating false again, and clearing currentState
                // sends onTransformCanvas down its untransformed branch; STATE_OUT skips the
                // refresh so the dismissed frame is not redrawn full-size. The listener sees the
                // state before the reset, with position -1.
                setEnabled(true);
                cancelAnimation();
                currentState = null;
                if (state != TransformState.STATE_OUT)
                    refresh();
                if (transformListener != null) {
                    transformListener.onStateChangeEnd(state, -1);
                }
                state = TransformState.STATE_NOMAL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Dismisses when the drag passed a tenth of the screen height, e.g. more than 200 px on a 2000
     * px screen, animating to the thumbnail pose; otherwise it springs back to endState.
     */
    private void finishDrag() {
        setEnabled(true);
        if (currentState != null) {
            float viewPortHeight = ScreenUtils.getScreenHeight();
            ImageTransform target;
            if (offsetY > viewPortHeight * 0.1f) {
                state = TransformState.STATE_OUT;
                target = startState.copy();
            } else {
                target = endState.copy();
            }
            animateBetween(currentState, target);
        }
    }

    private void updateDrag() {
        setEnabled(false);
        float progress = 0f;
        if (startState == null || endState == null)
            computeStates();
        prepareCurrentState();
        if (offsetY > 0) {
            // Example: a 2000 px screen, downY 500 and offsetY 700 give 700 / 3500 = 0.2, so alpha
            // goes from 255 to 204 and size to 80%. An upward drag keeps progress at 0 and only
            // moves the image.
            progress = offsetY / ((ScreenUtils.getScreenHeight(getContext()) * 2 - downY));
        }
        if (currentState == null) {
            currentState = new ImageTransform();
        }
        if (null != endState) {
            currentState.alpha = (int) (endState.alpha * (1 - progress));
            currentState.scale = endState.scale * (1 - progress);
            currentState.width = endState.width * (1 - progress);
            currentState.height = endState.height * (1 - progress);
            // Position follows the finger unscaled, so the shrinking image stays anchored at its
            // top-left corner plus the offset.
            currentState.left = endState.left + offsetX;
            currentState.top = endState.top + offsetY;
            refresh();
        }
        if (transformListener != null) {
            transformListener.onStateChange(state);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * Does nothing before layout (zero width or height), leaving any earlier poses. With a
     * thumbRect, the start scale is the larger ratio so the content covers the rectangle, and its
     * top is shifted up by the status bar height.
     */
    private void computeStates() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int widthImage = getContentWidth();
        int heightImage = getContentHeight();
        startState = new ImageTransform();
        if (thumbRect != null) {
            float widthScale = thumbRect.width() / (float) widthImage;
            float heightScale = thumbRect.height() / (float) heightImage;
            startState.scale = Math.max(widthScale, heightScale);
            startState.alpha = 0;
            startState.left = thumbRect.left;
            startState.top = thumbRect.top - ScreenUtils.getStatusBarHeight(getContext());
            startState.width = thumbRect.width();
            startState.height = thumbRect.height();
        } else {
            startState.scale = 0.0f;
            startState.alpha = 0;
            startState.left = ScreenUtils.getScreenWidth(getContext()) / 2;
            startState.top = ScreenUtils.getScreenHeight(getContext()) / 2;
            startState.width = 0.0f;
            startState.height = 0.0f;
        }
        // 内容高度小于控件高度时居中显示，否则按宽度铺满并置顶
        if (getHeight() > getContentHeight()) {
            float widthScale = getWidth() / (float) widthImage;
            float heightScale = getHeight() / (float) heightImage;
            endState = new ImageTransform();
            // Example: a 1080x1920 view and 540x480 content give ratios 2 and 4; the smaller, 2,
            // yields 1080x960 at left 0, top 480.
            endState.scale = Math.min(widthScale, heightScale);
            endState.alpha = 255;
            int scaledWidth = (int) (widthImage * endState.scale);
            int scaledHeight = (int) (heightImage * endState.scale);
            endState.left = (getWidth() - scaledWidth) / 2;
            endState.top = (getHeight() - scaledHeight) / 2;
            endState.width = scaledWidth;
            endState.height = scaledHeight;
        } else {
            endState = new ImageTransform();
            // Content at least as tall as the view is fitted to the width and pinned to the top,
            // so its height may exceed the view; e.g. 1080x4000 content keeps scale 1 and height
            // 4000.
            endState.scale = getWidth() / (float) widthImage;
            endState.alpha = 255;
            int scaledWidth = (int) (widthImage * endState.scale);
            int scaledHeight = (int) (heightImage * endState.scale);
            endState.left = (getWidth() - scaledWidth) / 2;
            endState.top = 0;
            endState.width = scaledWidth;
            endState.height = scaledHeight;
        }
    }


    /**
     * Entering starts from a copy of startState and leaving from a copy of endState, so the
     * animation never writes into the computed poses; a drag keeps its existing currentState.
     * computeStates must have built both poses first.
     */
    private void prepareCurrentState() {
        if (state == TransformState.STATE_IN) {
            currentState = startState.copy();
        } else if (state == TransformState.STATE_OUT) {
            currentState = endState.copy();
        } else if (state == TransformState.STATE_DRAG && currentState == null) {
            currentState = new ImageTransform();
        }
    }

    @Override
    protected void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect dst) {
        if (transformIn) {
            transformIn = false;
        } else {
            super.drawBitmap(canvas, bitmap, src, dst);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (transformIn) {
            transformIn = false;
        } else {
            super.drawContent(canvas);
        }
    }

    @Override
    protected void onTransformCanvas(Canvas canvas) {
        // Poses are recomputed on every frame, so they follow the current view size and content.
        computeStates();

        if (transformIn) {
            state = TransformState.STATE_IN;
            prepareCurrentState();
            animateBetween(startState, endState);
        } else {
            int saveCount = canvas.getSaveCount();
            if (null != currentState) {
                left = 0;
                top = 0;
                paint.setAlpha(currentState.alpha);
                canvas.drawPaint(paint);
                // These offsets centre the scaled content in the clip, or align it to the top for
                // tall content. Example: 540x480 content into a 200x100 thumbnail uses scale
                // 0.370, giving 200x177.8; translateX is 0 and translateY is -38.9, a centred
                // crop.
                float translateX = -(getContentWidth() * currentState.scale - currentState.width) / 2;
                float translateY =
                        getHeight() > getContentHeight() ? -(getContentHeight() * currentState.scale - currentState.height) / 2
                                : 0;
                matrix.setScale(currentState.scale, currentState.scale);
                matrix.postTranslate(translateX, translateY);
                canvas.translate(currentState.left, currentState.top);
                canvas.clipRect(0, 0, currentState.width, currentState.height);
                canvas.concat(matrix);
            } else {
                // With no current pose, the backdrop is drawn fully opaque and the matrix is the
                // identity.
                paint.setAlpha(255);
                canvas.drawPaint(paint);
                matrix.setScale(1, 1);
                matrix.postTranslate(0, 0);
                canvas.translate(0, 0);
                canvas.concat(matrix);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is consumed while an animation runs.
        if (isAnimating()) {
            return true;
        }
        // Dragging is considered only at scale 1 and with no vertical scroll.
        if (getScale() == 1 && getScrollY() == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    offsetX = event.getX() - downX;
                    offsetY = event.getY() - downY;
                    // A drag starts once the finger has moved more than 20 px down, more
                    // vertically than sideways, with one pointer.
                    if (!dragging && offsetY > 20 && offsetY > Math.abs(offsetX)) {
                        if (event.getPointerCount() == 1) {
                            dragging = true;
                        }
                    }
                    if (dragging && event.getPointerCount() == 1) {
                        state = TransformState.STATE_DRAG;
                        updateDrag();
                        // Drag moves are consumed here and never reach super.
                        return true;
                    }
            }
        }
        // UP or CANCEL ends the drag and is still passed to super.
        if (dragging && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    finishDrag();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setIsTransformIn(boolean flag) {
        this.transformIn = flag;
    }

    public void setOnTransformAnimationEndListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /**
     * Plays the enter animation in reverse; with no computed poses it only refreshes, and state
     * stays STATE_OUT.
     */
    public void animateDismiss() {
        state = TransformState.STATE_OUT;
        animateBetween(endState, startState);
    }


    /**
     * Zeroing endState's alpha makes the backdrop start transparent. computeStates rebuilds
     * endState on the next draw, and with no endState nothing animates.
     */
    public void animateDismissFaded() {
        state = TransformState.STATE_OUT;
        if (endState != null) {
            endState.alpha = 0;
            animateBetween(endState, startState);
        }

    }

    /**
     * The two URLs are only stored and returned here; no code in this class reads them.
     */
    public String getCurrentLoadUrl() {
        return currentLoadUrl;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public void setCurrentLoadUrl(String currentLoadUrl) {
        this.currentLoadUrl = currentLoadUrl;
    }

    public void setLoadingUrl(String loadingUrl) {
        this.loadingUrl = loadingUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners keeps update and end callbacks from reaching this view after
        // detach.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * A pose: position and clip size in view pixels, content scale, and backdrop alpha from 0 to
     * 255. copy uses Object.clone for a field-by-field copy, and implementing Cloneable keeps that
     * from throwing.
     */
    private class ImageTransform implements Cloneable {
        float left;
        float top;
        float width;
        float height;
        int alpha;
        float scale;

        protected ImageTransform copy() {
            try {
                return (ImageTransform) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }

    /**
     * onStateChange fires at animation start and on each drag move; onStateChangeEnd fires when an
     * animation ends.
     */
    public interface TransformListener {
        public void onStateChange(TransformState state);

        public void onStateChangeEnd(TransformState state, int position);
    }
}
