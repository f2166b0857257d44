/*
 * Grid that shows a popup preview of the emoticon under the finger after a long press, once
 * setUpWithViewPager has given it a pager; without one it acts as a plain GridView. A down event
 * schedules a delayed task that marks the long press and replays the down as a move. That lets
 * onInterceptTouchEvent claim the gesture and stop the pager from intercepting. From then on
 * onTouchEvent finds the child under the raw touch point and moves the popup to it, hiding the
 * popup when the finger leaves all cells or lifts.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;

public class EmoticonsPreviewGridView extends GridView {
    private ViewPager viewPager;
    private View previewAnchor;
    private EmoticonPreviewPopup previewPopup;

    private Handler longPressHandler;
    private Runnable longPressRunnable;
    /**
     * Set only by the long-press task and cleared on each down; moves are intercepted only while
     * it is true.
     */
    private boolean longPressTriggered = false;

    public EmoticonsPreviewGridView(Context context) {
        super(context);
    }

    public EmoticonsPreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsPreviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the pending task and the handler; the next down creates a new handler.
     */
    private void cancelLongPressTask() {
        if (longPressHandler != null && longPressRunnable != null) {
            longPressHandler.removeCallbacks(longPressRunnable);
        }
        longPressHandler = null;
        longPressRunnable = null;
    }

    // After the long-press timeout the event is replayed as a move so the preview starts.
    private void scheduleLongPress(final MotionEvent event) {
        longPressTriggered = false;
        if (longPressHandler == null) {
            longPressHandler = new Handler();
        }

        if (longPressRunnable != null) {
            longPressHandler.removeCallbacks(longPressRunnable);
        }
        // The framework reuses the passed event after dispatch, so the delayed task keeps its own
        // copy and recycles it after running.
        final MotionEvent downEvent = MotionEvent.obtain(event);
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressTriggered = true;

                // A copy of the down event is modified in place. Replaying it as a move makes
                // the intercept claim the gesture and shows the cell under the finger.
                downEvent.setAction(MotionEvent.ACTION_MOVE);
                onInterceptTouchEvent(downEvent);
                onTouchEvent(downEvent);
                downEvent.recycle();
            }
        };

        // Uses the system long-press timeout, so the preview starts when a normal long click
        // would.
        longPressHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private void showPreview(View previewAnchor, int position) {
        // Staying on the same cell does nothing, so repeated moves don't refresh the popup.
        if (previewAnchor == this.previewAnchor) {
            return;
        }

        Object item = getAdapter().getItem(position);

        // Add buttons get no preview, and a preview open for another cell closes.
        if (item instanceof CustomEmoticonEntity && ((CustomEmoticonEntity) item).isAddBtn()) {
            hidePreview();
            return;
        }

        this.previewAnchor = previewAnchor;
        if (previewPopup == null) {
            previewPopup = new EmoticonPreviewPopup(getContext());
        }

        if (item instanceof EmoticonEntity) {
            previewPopup.setEmoticon((EmoticonEntity) item);
            previewPopup.refresh();
            View contentView = previewAnchor.findViewById(R.id.iv_emoticon);
            // An open popup moves to the new cell's image; a closed one is shown there.
            if (previewPopup.isShowing()) {
                previewPopup.moveTo(contentView);
            }
            else {
                previewPopup.showAt(contentView);
            }
        }
    }

    private void hidePreview() {
        previewAnchor = null;
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }

    private boolean handleTouchChild(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);

            // Both the rectangle and the raw touch point are in screen coordinates, so the test
            // does not depend on the grid's position.
            Rect globalVisibleRect = new Rect();
            v.getGlobalVisibleRect(globalVisibleRect);

            if (globalVisibleRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                // Child index plus the first visible position gives the adapter position; the
                // third visible child (i=2) with first visible 8 is item 10.
                showPreview(v, getFirstVisiblePosition() + i);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Down is never intercepted, so children still receive it. A move is intercepted only
        // after the long press fires, and requestDisallowInterceptTouchEvent stops the pager from
        // taking the swipe.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressTriggered = false;
                scheduleLongPress(ev);
                return false;
            case MotionEvent.ACTION_UP:
                // Lifting before the timeout cancels the task, so a short tap stays a normal
                // click.
                cancelLongPressTask();
                hidePreview();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (longPressTriggered) {
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the pending task and then, like any unlisted action, is claimed by
                // returning true.
                cancelLongPressTask();
            default:
                return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.onTouchEvent(ev);
        }

        // With a pager set, every event is consumed; down and move look up the cell under the
        // finger.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleTouchChild(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Moving off every cell, for example into spacing or outside the grid, closes the
                // preview.
                if (!handleTouchChild(ev)) {
                    hidePreview();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hidePreview();
                break;
            case MotionEvent.ACTION_UP:
                hidePreview();
                break;
            default:
                break;
        }

        return true;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
