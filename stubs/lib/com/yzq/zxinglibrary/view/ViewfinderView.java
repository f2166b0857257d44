// Stand-in for the yzq zxing wrapper's ViewfinderView (com.yzq.zxinglibrary, not served here): the
// scan frame drawn over the camera preview, with the outside dimmed and a moving scan line. A tap
// outside the frame asks to leave the scan screen.
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;

public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;

    public interface OnBackListener {
        void onBack();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final int touchSlop;
    private ZxingConfig config = new ZxingConfig();
    private CameraManager cameraManager;
    private OnBackListener onBackListener;
    private int scanLineTop;
    private float downX;
    private float downY;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
        invalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /** Redraws the frame for a new scan, the scan line one step further down. */
    public void drawViewfinder() {
        scanLineTop += 8;
        invalidate();
    }

    private Rect frameRect() {
        // A centred square of five eighths of the shorter side.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect f = frameRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(config.getFrameLineColor());
        canvas.drawRect(f, paint);

        int corner = f.width() / 10;
        int thick = Math.max(4, corner / 5);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getReactColor());
        canvas.drawRect(f.left, f.top, f.left + corner, f.top + thick, paint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + corner, paint);
        canvas.drawRect(f.right - corner, f.top, f.right, f.top + thick, paint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + corner, paint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + corner, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - corner, f.left + thick, f.bottom, paint);
        canvas.drawRect(f.right - corner, f.bottom - thick, f.right, f.bottom, paint);
        canvas.drawRect(f.right - thick, f.bottom - corner, f.right, f.bottom, paint);

        // The scan line moves down the frame one step on each drawViewfinder call and wraps at
        // the bottom. It is drawn only while the camera is open.
        if (cameraManager != null && cameraManager.isOpen()) {
            paint.setColor(config.getScanLineColor());
            int y = f.top + scanLineTop % Math.max(1, f.height() - 3);
            canvas.drawRect(f.left + thick, y, f.right - thick, y + 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
                if (tap && !frameRect().contains((int) event.getX(), (int) event.getY()) && onBackListener != null) {
                    onBackListener.onBack();
                }
                return true;
            default:
                return true;
        }
    }
}
