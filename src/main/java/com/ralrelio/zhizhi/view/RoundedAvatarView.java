package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ralrelio.zhizhi.R;

/**
 * Round avatar: the picture clipped to a circle, optionally inside a border ring and an outer
 * shadow ring. Urls load through ImageLoader; an empty url shows the default avatar.
 */
public class RoundedAvatarView extends ZZImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final float ringWidth;
    private int borderColor;
    private int shadowColor;
    private int headBgWidth;
    private float contentScale = 1f;
    private String avatarUrl;

    public RoundedAvatarView(Context context) {
        this(context, null);
    }

    public RoundedAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAvatarUrl(String url) {
        avatarUrl = url;
        contentScale = 1f;
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.zw_image_touxiang);
        } else {
            loadImageUrl(url);
        }
    }

    /**
     * Loads url only when it differs from the one shown.
     */
    public void updateAvatarUrl(String url) {
        if (!TextUtils.equals(url, avatarUrl) || getDrawable() == null) {
            setAvatarUrl(url);
        }
    }

    public void setAvatar(String url) {
        setAvatarUrl(url);
    }

    public void loadAvatar(String url) {
        setAvatarUrl(url);
    }

    public void setImageUrl(String url) {
        setAvatarUrl(url);
    }

    public void setAvatarRes(int resId) {
        setAvatarResource(resId, 1f);
    }

    public void setAvatarResource(int resId) {
        setAvatarResource(resId, 1f);
    }

    /**
     * Shows a drawable at scale times the size of the circle, e.g. 0.9 for a small margin.
     */
    public void setAvatarResource(int resId, float scale) {
        avatarUrl = null;
        contentScale = scale;
        setImageResource(resId);
    }

    public void clearAvatar() {
        avatarUrl = null;
        contentScale = 1f;
        setImageDrawable(null);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    /**
     * Fixed width and height in px, for avatars built in code.
     */
    public void setHeadBgWidth(int width) {
        headBgWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headBgWidth > 0) {
            setMeasuredDimension(headBgWidth, headBgWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (shadowColor != 0) {
            ringPaint.setColor(shadowColor);
            canvas.drawCircle(cx, cy, radius, ringPaint);
            radius -= ringWidth;
        }
        if (borderColor != 0) {
            ringPaint.setColor(borderColor);
            canvas.drawCircle(cx, cy, radius, ringPaint);
            radius -= ringWidth;
        }
        if (radius <= 0) {
            return;
        }
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // the picture fills the inner circle, or the given part of it
        float scale = contentScale * 2 * radius / Math.min(getWidth(), getHeight());
        canvas.scale(scale, scale, cx, cy);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
