/*
 * Adds rubber-band overscroll to a ViewPager. Moves that pull past page 0 or the last page are
 * kept from the pager and shown as a damped translation of the whole view. The touch-down x is
 * recorded in both touch callbacks. On release the view slides back and the listener learns which
 * end was pulled and how far.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, with damping on, lets the pages be pulled past the first or the last one with
 * resistance and springs back on release. The end of such a pull is reported to the
 * OnDragFinishListener with index -1 (before the first page) or the last index, and the pulled
 * distance in px (negative before the first page).
 */
public class BaseViewPager extends ViewPager {
    /**
     * The share of the finger's distance that the view follows: a 100 px pull moves it 35 px.
     */
    private static final float DAMPING = 0.35f;

    private boolean supportDamping;
    private OnDragFinishListener dragFinishListener;
    private float downX;
    private boolean overDragging;
    private int overDrag;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface OnDragFinishListener {
        void onDragFinish(int index, int percent);
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportDamping(boolean supportDamping) {
        this.supportDamping = supportDamping;
    }

    public void setOnDragFinishListner(OnDragFinishListener listener) {
        this.dragFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child can consume ACTION_DOWN so that onTouchEvent never sees it, and recording the
        // start here keeps dx measured from the real touch-down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            overDragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without damping or pages the pager behaves as usual, and this also keeps last from
        // becoming -1.
        if (!supportDamping || getAdapter() == null || getAdapter().getCount() == 0) {
            return super.onTouchEvent(ev);
        }
        int last = getAdapter().getCount() - 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                overDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                boolean pastStart = getCurrentItem() == 0 && dx > 0 && !canScrollHorizontally(-1);
                boolean pastEnd = getCurrentItem() == last && dx < 0 && !canScrollHorizontally(1);
                if (pastStart || pastEnd) {
                    overDragging = true;
                    // The sign is flipped: a 100 px pull right on page 0 stores -100, and a pull
                    // left on the last page stores a positive value.
                    overDrag = (int) -dx;
                    setTranslationX(dx * DAMPING);
                    // Consuming the move keeps ViewPager from scrolling while the view is
                    // stretched.
                    return true;
                } else if (overDragging) {
                    // The finger came back inside the range, so the stretch is dropped and super
                    // resumes normal paging.
                    overDragging = false;
                    setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overDragging) {
                    overDragging = false;
                    animate().translationX(0).setDuration(200).start();
                    if (dragFinishListener != null) {
                        dragFinishListener.onDragFinish(overDrag < 0 ? -1 : last, overDrag);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
