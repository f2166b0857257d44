/*
 * Draws a dark mask over the whole view and clears a centred square or circle out of it, edged
 * with a white 1 dp line, so the picture beneath shows through only there. getClipRect alone
 * decides where that square lies. ClipViewLayout reads it to fit, bound and cut the picture, so
 * changing it moves the crop as well.
 */
package com.ralrelio.zhizhi.utils.Image.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Dark mask over the picture with a clear square or circle in the middle: the part that is kept.
 */
public class ClipView extends View {

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 20 dp in pixels, kept on each side of the square along the view's shorter dimension.
     */
    private final int horizontalPadding;
    private ClipType clipType = ClipType.CIRCLE;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        maskPaint.setColor(Color.parseColor("#99000000"));
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // the hole is punched with CLEAR, which needs its own layer
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Only redraws; the rect, and so the cut ClipViewLayout makes, is the same square for both
     * types.
     */
    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    /**
     * The kept square, centred, as wide as the view less the side padding.
     */
    public Rect getClipRect() {
        // Example: a 1080 x 1920 px view at density 3 gives padding 60, side 960, left 60 and top
        // 480. The result depends on the measured size, so it only holds once the view has been
        // laid out.
        int side = Math.min(getWidth(), getHeight()) - 2 * horizontalPadding;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        // The mask goes down first and the CLEAR shape then erases it. The border is drawn last so
        // the clear does not remove it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (clipType == ClipType.CIRCLE) {
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, holePaint);
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, borderPaint);
        } else {
            canvas.drawRect(rect, holePaint);
            canvas.drawRect(rect, borderPaint);
        }
    }
}
