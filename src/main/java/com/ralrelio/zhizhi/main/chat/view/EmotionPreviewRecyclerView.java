/*
 * Drives an emoticon grid that, once startPreview is called during a press, takes over the touch
 * stream and shows a popup preview of whichever cell is under the finger. onInterceptTouchEvent
 * keeps a copy of each down and move event, and startPreview replays the last copy as a move. That
 * sets previewing, so interception claims the gesture and stops the sticky layouts from handling
 * it. From then on, onTouchEvent maps raw screen coordinates to a child through updatePreviewAt
 * and showPreview, and lifting or leaving the cells hides the popup. Any scroll or sticky-layout
 * move sets hasMoved, which blocks previews for the rest of that gesture.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.EmotionPickerFragment;
import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonPreviewPopup;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.widget.sticklayout.NRStickyLayout;

public class EmotionPreviewRecyclerView extends RecyclerView {
    /**
     * A private copy owned by this view; it is recycled before it is replaced or cleared, so only
     * one copy is held at a time.
     */
    private MotionEvent lastTouchEvent;
    private boolean previewing = false;
    private boolean hasMoved;
    /**
     * Stays null until setPanelAndLayouts runs; while it is null or empty, both touch methods
     * behave like a plain RecyclerView.
     */
    private ViewGroup[] stickyLayouts;
    private KeyboardBottomPanel bottomPanel;
    private View previewedView;
    private EmoticonPreviewPopup emoticonPopup;
    private Handler pressHandler;
    private Runnable pressRunnable;

    public EmotionPreviewRecyclerView(Context context) {
        this(context, null);
    }

    public EmotionPreviewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionPreviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScrollListener();
    }

    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle (0), whether dragging or settling, counts as movement,
                // so startPreview does nothing for the current gesture.
                if (newState != 0) {
                    hasMoved = true;
                }
            }
        });
    }

    private void storeTouchEvent(MotionEvent e) {
        if (lastTouchEvent != null) {
            lastTouchEvent.recycle();
        }
        // The copy is needed because the framework can reuse the dispatched event once dispatch
        // returns.
        lastTouchEvent = MotionEvent.obtain(e);
    }

    private void clearPressCallbacks() {
        if (lastTouchEvent != null) {
            lastTouchEvent.recycle();
        }
        lastTouchEvent = null;
        if (pressHandler != null && pressRunnable != null) {
            pressHandler.removeCallbacks(pressRunnable);
        }
        pressHandler = null;
        pressRunnable = null;
    }

    private void dismissPreview() {
        previewedView = null;
        if (emoticonPopup != null) {
            emoticonPopup.dismiss();
        }
    }

    private void showPreview(View view, int position) {
        // Moving within the same cell returns early, so the popup is not reloaded for every move
        // event.
        if (view == previewedView) {
            return;
        }
        // With any other adapter, nothing is shown and previewedView keeps its old value.
        if (getAdapter() instanceof EmotionPickerFragment.EmotionPickerAdapter) {
            EmoticonEntity emoticonEntity = (EmoticonEntity) ((EmotionPickerFragment.EmotionPickerAdapter) getAdapter()).getItem(position);
            // The add-button cell has no preview, so landing on it hides any open popup.
            if (emoticonEntity instanceof CustomEmoticonEntity && ((CustomEmoticonEntity) emoticonEntity).isAddBtn()) {
                dismissPreview();
                return;
            }
            previewedView = view;
            if (emoticonPopup == null) {
                emoticonPopup = new EmoticonPreviewPopup(getContext());
            }
            emoticonPopup.setEmoticon(emoticonEntity);
            emoticonPopup.refresh();
            View imageView = view.findViewById(R.id.iv_img);
            // An open popup slides to the new anchor instead of being shown again.
            if (emoticonPopup.isShowing()) {
                emoticonPopup.moveTo(imageView);
            } else {
                emoticonPopup.showAt(imageView);
            }
        }
    }

    /**
     * Returns true only when the raw point lies inside a visible child, and false over the bottom
     * panel or between cells. The adapter position is the first visible position plus the child
     * index; for example, firstPosition 12 and child i = 2 give position 14. It needs a
     * GridLayoutManager and a bottomPanel set by setPanelAndLayouts, and with no children it
     * returns false at once.
     */
    private boolean updatePreviewAt(MotionEvent event) {
        int childCount = getChildCount();
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < childCount; i++) {
            Rect rect = new Rect();
            bottomPanel.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
            View itemView = getChildAt(i);
            if (ScreenUtils.isPointInView(itemView, (int) event.getRawX(), (int) event.getRawY())) {
                showPreview(itemView, firstPosition + i);
                return true;
            }
        }
        return false;
    }

    /**
     * Supplying at least one layout turns on preview handling; any NRStickyLayout among them also
     * marks the gesture as moved whenever it reports a move.
     */
    public void setPanelAndLayouts(KeyboardBottomPanel panel, ViewGroup... viewGroups) {
        bottomPanel = panel;
        stickyLayouts = viewGroups;
        for (ViewGroup vg : viewGroups) {
            if (vg instanceof NRStickyLayout) {
                ((NRStickyLayout) vg).setOnMoveListener(new NRStickyLayout.OnMoveListener() {
                    @Override
                    public void onMove() {
                        hasMoved = true;
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (stickyLayouts == null || stickyLayouts.length == 0) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Per-gesture state is reset on every new press.
                hasMoved = false;
                previewing = false;
                storeTouchEvent(e);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                storeTouchEvent(e);
                // While previewing, the RecyclerView claims the rest of the gesture, so later
                // events go to onTouchEvent. Each sticky layout stops dispatching, and its parents
                // are told not to intercept.
                if (previewing) {
                    for (ViewGroup viewGroup : stickyLayouts) {
                        if (viewGroup instanceof NRStickyLayout) {
                            ((NRStickyLayout) viewGroup).setDispatchTouchEvent(false);
                        }
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return super.onInterceptTouchEvent(e);
            // Returning false on lift lets a child still receive the up event as a normal click.
            case MotionEvent.ACTION_UP:
                clearPressCallbacks();
                dismissPreview();
                return false;
            case MotionEvent.ACTION_CANCEL:
                clearPressCallbacks();
                break;
        }
        // ACTION_CANCEL and any action not handled above, such as multi-touch pointer actions,
        // fall through and are intercepted.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (stickyLayouts == null || stickyLayouts.length == 0) {
            return super.onTouchEvent(e);
        }
        // Until a preview starts, touches scroll the grid as usual.
        if (!previewing) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updatePreviewAt(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving every cell or reaching the bottom panel hides the popup but keeps
                // previewing, so returning to a cell shows it again.
                if (!updatePreviewAt(e)) {
                    dismissPreview();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dismissPreview();
                break;
        }
        return true;
    }

    // Replays the last touch as a move so the preview follows the finger from now on
    public void startPreview() {
        // Only when a press is recorded and nothing scrolled or moved since ACTION_DOWN. A copy
        // of the stored event is replayed with its action set to a move.
        if (lastTouchEvent != null && !hasMoved) {
            // Set before the replay so that onInterceptTouchEvent takes its previewing branch.
            previewing = true;
            MotionEvent event = MotionEvent.obtain(lastTouchEvent);
            event.setAction(MotionEvent.ACTION_MOVE);
            // The intercept call locks out the sticky layouts, and onTouchEvent then shows the
            // popup at the stored press point; the copy is recycled afterwards.
            onInterceptTouchEvent(event);
            onTouchEvent(event);
            event.recycle();
        }
    }
}
