// Stand-in for BlurView (eightbitlab.com.blurview, not served here): a frame whose background is a
// blurred copy of what the root view shows behind it. The root is drawn scaled down into a bitmap,
// blurred, and drawn back scaled up under the frame's children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    private static final float SCALE_FACTOR = 8f;

    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius = 16f;
    private boolean hasFixedTransformationMatrix;
    private boolean drawingRoot;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        if (blurAlgorithm == null) {
            blurAlgorithm = new RenderScriptBlur(getContext());
        }
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.blurAlgorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        // Position and scale are read on every draw here, so a fixed matrix changes nothing.
        this.hasFixedTransformationMatrix = hasFixedTransformationMatrix;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingRoot) {
            // This view is inside the root: while the root is drawn for the blur, leave it out.
            return;
        }
        Bitmap blurred = blurBehind();
        if (blurred != null) {
            canvas.save();
            canvas.scale(SCALE_FACTOR, SCALE_FACTOR);
            canvas.drawBitmap(blurred, 0, 0, paint);
            canvas.restore();
        }
        super.draw(canvas);
    }

    private Bitmap blurBehind() {
        if (rootView == null || blurAlgorithm == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int w = (int) Math.ceil(getWidth() / SCALE_FACTOR);
        int h = (int) Math.ceil(getHeight() / SCALE_FACTOR);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas internal = new Canvas(bitmap);
        int[] rootLocation = new int[2];
        int[] ownLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(ownLocation);
        internal.scale(1 / SCALE_FACTOR, 1 / SCALE_FACTOR);
        internal.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        if (frameClearDrawable != null) {
            // The drawable may be the window's own background: its bounds are put back after.
            android.graphics.Rect bounds = frameClearDrawable.copyBounds();
            frameClearDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            frameClearDrawable.draw(internal);
            frameClearDrawable.setBounds(bounds);
        }
        drawingRoot = true;
        try {
            rootView.draw(internal);
        } finally {
            drawingRoot = false;
        }
        return blurAlgorithm.blur(bitmap, blurRadius);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurAlgorithm != null) {
            blurAlgorithm.destroy();
        }
    }
}
