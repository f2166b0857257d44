/*
 * A LinearLayout that clips its drawing to a rounded rectangle and can feed touches to the host
 * activity's pull-down handler. When the registered listener claims an event, dispatchTouchEvent
 * tracks the drag from its down point, tells the handler whether children may keep handling
 * touches, and passes the event to it. Normal dispatch to children follows either way. The clip
 * path is set up in onSizeChanged and rebuilt on each draw.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class RoundedRelativeLayout extends LinearLayout {

    private float cornerRadius = 0;
    private int shapeType = 1; // 形状--- 0为圆形 1为圆角矩形

    private RectF bounds;
    private Path path;

    private OnCustomDispatchTouchListener touchListener;
    private int lastRawX, lastRawY;
    private boolean flag;

    public RoundedRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The casts to SHPullDownActivity below require the host context to be one whenever the
        // listener returns true.
        if (touchListener != null && touchListener.onCustomDispatchTouchEvent(ev)) {
            flag = true;
            int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) ev.getRawX();
                    lastRawY = (int) ev.getRawY();
                    ((SHPullDownActivity) this.getContext()).pullDownHelper.setChildTouchEnabled(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the ACTION_DOWN point, since lastRawX and lastRawY
                    // are not updated on move. With a slop of 16 px and a down at (100, 200), a
                    // move to (105, 230) gives dx 5 and dy 30, so child touch is turned off. A
                    // later move to (130, 230) gives dx 30 and turns it back on.
                    int deltaX = (int) ev.getRawX() - lastRawX;
                    int deltaY = (int) ev.getRawY() - lastRawY;
                    // A mostly vertical drag beyond the touch slop
                    if (Math.abs(deltaY) > scaledTouchSlop && Math.abs(deltaX) < scaledTouchSlop) {
                        ((SHPullDownActivity) this.getContext()).pullDownHelper.setChildTouchEnabled(false);
                    } else {
                        ((SHPullDownActivity) this.getContext()).pullDownHelper.setChildTouchEnabled(true);
                    }
                    break;
            }
            ((SHPullDownActivity) this.getContext()).pullDownHelper.handleTouch(this,ev,false);
        } else {
            flag = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The path is rebuilt on every draw so that a radius set through setCornerRadius takes
        // effect after invalidate, without needing a size change.
        path.reset();
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == 1) {
            bounds = new RectF(0, 0, w, h);
            path = new Path();
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            path.close();
        } else if (shapeType == 0){
            float cx = w/2f;
            float cy = h/2f;
            path = new Path();
            // A circle centred in the view, with the shorter half-side as radius; for 200 by 100
            // that is centre (100, 50) and radius 50.
            path.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
            path.close();
        }
    }

    /**
     * 设置矩形圆角半径
     * @param cornerRadius 半径
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setOnCustomDispatchTouchEventListener(OnCustomDispatchTouchListener listener) {
        touchListener = listener;
    }

    public interface OnCustomDispatchTouchListener {
        boolean onCustomDispatchTouchEvent(MotionEvent ev);
    }
}
