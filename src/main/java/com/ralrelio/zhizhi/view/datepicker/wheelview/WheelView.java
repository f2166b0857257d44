/*
 * Keeps a pixel offset in which item i sits at i * itemHeight, draws the items around the view
 * centre from that offset, and finds the selected index by rounding the offset to the nearest
 * item. Dragging changes the offset directly; on release an OverScroller fling computes where the
 * motion would end, and a short scroll that ends on the nearest item replaces it. computeScroll
 * advances that scroll each frame and, once it finishes, settle updates the selection and notifies
 * the listener. setCurrentItem and setAdapter jump without notifying.
 */
package com.ralrelio.zhizhi.view.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.ralrelio.zhizhi.view.datepicker.adapter.ArrayWheelAdapter;
import com.ralrelio.zhizhi.view.datepicker.listener.OnWheelItemSelectedListener;

/**
 * Vertical wheel of text items: five rows visible, the middle one selected and darker, between two
 * lines. Drag or fling to turn it; it always stops on an item.
 */
public class WheelView extends View {
    /**
     * The measured height is this many rows plus padding, and the fade in onDraw is scaled to this
     * count.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private ArrayWheelAdapter adapter;
    private OnWheelItemSelectedListener listener;
    private String label = "";
    private float textSize;
    /**
     * Set from the text size: 2.2 times its size in px.
     */
    private int itemHeight;
    // scroll offset in px: item i is centred at offset i * itemHeight
    private int offset;
    private int selectedIndex;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index when the new list is long enough, else moves to its last item;
        // with an empty list it moves to 0.
        setCurrentItem(Math.min(selectedIndex, Math.max(0, count() - 1)));
    }

    public void setOnItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Text after every item, e.g. a unit.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        // e.g. 18 sp at a scaled density of 1 gives 18 px text and 39 px rows (18 * 2.2 = 39.6,
        // truncated).
        itemHeight = (int) (textSize * 2.2f);
        // Recomputed so the selected item stays centred after the row height changes.
        offset = selectedIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Moves to index without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Stops any running scroll, otherwise computeScroll would keep moving and settle on
        // another item.
        scroller.forceFinished(true);
        // Clamped to the list; with an empty list the result is 0.
        selectedIndex = Math.max(0, Math.min(index, count() - 1));
        offset = selectedIndex * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. 39 px rows give 195 px plus padding, unless the parent fixes the height.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Only items near the centre are drawn: the five visible ones plus one more on each side,
        // since a half-turned wheel shows part of an extra row; e.g. offset 390 with 39 px rows
        // draws items 7 to 13 where they exist.
        int first = Math.max(0, offset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(count() - 1, offset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moves the baseline so the middle of the glyph box lies on y; ascent is negative, so the
        // shift is half the box height.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            // 0 at the centre and 1 at three rows away (2.5 + 0.5 rows); items closer than 0.2 of
            // that, 0.6 rows, get the dark colour, and alpha fades with distance down to 20%.
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f));
            textPaint.setColor(distance < 0.2f ? Color.parseColor("#333333") : Color.parseColor("#B3B3B3"));
            // setAlpha follows setColor because setColor also sets the alpha from the colour.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            canvas.drawText(adapter.getItem(i) + label, centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel declines touches, so a parent can handle them.
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a parent scroll view from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset toward later items; the offset stays
                // between the first and the last item.
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated because a finger moving up has negative velocity but must raise the
                // offset.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling is used only to find its end point between the first and the last
                // item; it is cut short right after.
                scroller.fling(0, offset, 0, velocity, 0, 0, 0, (count() - 1) * itemHeight);
                // stop on the item nearest to where the fling ends
                int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                scroller.forceFinished(true);
                // Scrolls from the current offset to that item in 300 ms; computeScroll drives it
                // frame by frame.
                scroller.startScroll(0, offset, 0, clamp(end) - offset, 300);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame copies the scroller position into offset and redraws, which calls
            // computeScroll again until the scroller finishes.
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        // Rounds to the nearest row, so the selection is the item under the centre when the scroll
        // stops; the listener hears only of a change from the previous selection.
        int index = Math.round(offset / (float) itemHeight);
        offset = index * itemHeight;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    private int clamp(int value) {
        // Range is 0 to the last item's offset; with an empty list the upper bound is negative and
        // the result is 0.
        return Math.max(0, Math.min(value, (count() - 1) * itemHeight));
    }
}
