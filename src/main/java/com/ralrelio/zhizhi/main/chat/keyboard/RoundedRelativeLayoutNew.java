/*
 * Clips a RelativeLayout and its children to a rounded rectangle or a circle. Corner type and
 * radius come from styled attributes at construction. onSizeChanged builds the clip path from the
 * new size, and draw wraps normal drawing in that clip.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrelio.zhizhi.AppResources.Styleable;

public class RoundedRelativeLayoutNew extends RelativeLayout {
    private float cornerRadius = 0;
    private int cornerType = 0;
    private Path path;

    public RoundedRelativeLayoutNew(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundedRelativeLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundedRelativeLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Draws through a software layer so clipping by path runs in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.RoundedRelativeLayoutNew, 0, 0);
        try {
            // Styleable index 1 is the radius, defaulting to 20 px when unset; index 0 is the
            // corner type, defaulting to 0, the circle.
            cornerRadius = a.getDimension(1, 20f);
            cornerType = a.getInt(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the clip so it does not carry over to drawing after this view.
        canvas.save();
        // path is only assigned in onSizeChanged, so drawing relies on a size change with corner
        // type 0 or 1 having already happened.
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // cornerType 1: rounded rectangle, 0: circle
        if (cornerType == 1) {
            RectF r = new RectF(0, 0, w, h);

            path = new Path();
            path.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
            path.close();

        } else if (cornerType == 0) {
            // The centre is the middle of the view, and the radius is the shorter half-side. For
            // example, a 200x120 view gets centre (100, 60) and radius 60, so the circle fits
            // inside.
            float inner_RaduisPixeles = w / 2.0f;
            float inner_CircleCenterY = h / 2.0f;
            path = new Path();
            path.addCircle(inner_RaduisPixeles, inner_CircleCenterY, Math.min(inner_RaduisPixeles, inner_CircleCenterY), Path.Direction.CW);
            path.close();
        }
    }

    /**
     * Stores the radius in pixels and requests a redraw; onSizeChanged uses it the next time it
     * builds a rounded-rectangle path.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
