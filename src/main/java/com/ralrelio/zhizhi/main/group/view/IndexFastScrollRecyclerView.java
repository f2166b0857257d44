/*
 * RecyclerView that paints its letter bar after the list in draw and takes touches on that bar
 * away from list scrolling. The letters are read lazily from the adapter when it implements
 * SectionIndexer. They stay cached until an adapter change, an insert or a removal clears them.
 * layoutBar recomputes the bar rectangle from the current height and letter count before every
 * draw and touch test. A touch that starts on the bar keeps driving scrollToSectionAt until it
 * ends.
 */
package com.ralrelio.zhizhi.main.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * RecyclerView with a letter index bar on its right edge. The letters are the sections of the
 * adapter (a SectionIndexer); touching or sliding over a letter scrolls to its first row, and
 * setCurrentPos marks the letter of the row at the top.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barWidth;
    private final float barMargin;
    private final float letterHeight;
    /**
     * Cached letters. Null means not loaded yet, and it stays null while the adapter is not a
     * SectionIndexer.
     */
    private Object[] sections;
    private boolean indexBarVisible = true;
    /**
     * True from an ACTION_DOWN on the bar until ACTION_UP or ACTION_CANCEL, so a slide that leaves
     * the bar keeps moving the list.
     */
    private boolean indexing;
    /**
     * Compared against String.valueOf of each section in draw, so it matches only text equal to a
     * section's string form.
     */
    private String currentSection;
    private int textColor = Color.parseColor("#FF7F8697");

    private final AdapterDataObserver sectionsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Only clears the cache; getSections reads the new letters on the next draw or touch.
            sections = null;
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = dp(20);
        barMargin = dp(4);
        letterHeight = dp(16);
        barPaint.setColor(Color.TRANSPARENT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the shown adapter can
        // clear the cache.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(sectionsObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(sectionsObserver);
        }
        // Dropped so the next access reads the new adapter's sections.
        sections = null;
    }

    public void setIndexBarVisibility(boolean visible) {
        if (indexBarVisible != visible) {
            indexBarVisible = visible;
            invalidate();
        }
    }

    /**
     * Bar background, e.g. "#00000000".
     */
    public void setIndexBarColor(String color) {
        barPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        textColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * Marks the letter of the row now at the top.
     */
    public void setCurrentPos(String section) {
        if (!TextUtils.equals(currentSection, section)) {
            currentSection = section;
            invalidate();
        }
    }

    private Object[] getSections() {
        if (sections == null && getAdapter() instanceof SectionIndexer) {
            sections = ((SectionIndexer) getAdapter()).getSections();
        }
        return sections;
    }

    // Bar rect for the current sections, centred vertically on the right edge.
    private boolean layoutBar() {
        Object[] s = getSections();
        if (!indexBarVisible || s == null || s.length == 0) {
            return false;
        }
        // For example, 26 letters at 16dp plus two 4dp margins give a 424dp bar, and in a 600dp
        // view its top is 88dp. A view shorter than the bar pins the top to 0.
        float height = s.length * letterHeight + 2 * barMargin;
        float top = Math.max(0, (getHeight() - height) / 2);
        barRect.set(getWidth() - barWidth - barMargin, top, getWidth() - barMargin, top + height);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!layoutBar()) {
            return;
        }
        canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, barPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2;
        // sections is non-null here because layoutBar just loaded it through getSections and
        // returned true only for a non-empty array.
        for (int i = 0; i < sections.length; i++) {
            String letter = String.valueOf(sections[i]);
            boolean current = letter.equals(currentSection);
            textPaint.setColor(textColor);
            // The current letter is drawn fully opaque and bold; the others use alpha 160 of 255
            // in the normal face.
            textPaint.setAlpha(current ? 255 : 160);
            textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Each letter is centred in its own letterHeight slot below the top margin.
            // baselineOffset moves the text baseline so the glyphs sit on that centre.
            float cy = barRect.top + barMargin + letterHeight * (i + 0.5f);
            canvas.drawText(letter, barRect.centerX(), cy + baselineOffset, textPaint);
        }
    }

    /**
     * Handles a touch on the index bar (scrolls to the touched letter). Returns false, leaving the
     * event alone, when it is not on the bar.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test has no right bound and allows barMargin of slack on the left, so
                // anything from just left of the bar to the view's edge counts.
                indexing = layoutBar() && ev.getX() >= barRect.left - barMargin
                        && ev.getY() >= barRect.top && ev.getY() <= barRect.bottom;
                if (indexing) {
                    scrollToSectionAt(ev.getY());
                }
                return indexing;
            case MotionEvent.ACTION_MOVE:
                if (indexing) {
                    scrollToSectionAt(ev.getY());
                }
                return indexing;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = indexing;
                indexing = false;
                return handled;
            default:
                return indexing;
        }
    }

    private void scrollToSectionAt(float y) {
        Object[] s = getSections();
        if (s == null || s.length == 0) {
            return;
        }
        // For example, with the top at 88dp, y at 132dp gives (132 - 88 - 4) / 16 = 2.5, truncated
        // to section 2. Touches above or below the bar are clamped to the first or last letter.
        int index = (int) ((y - barRect.top - barMargin) / letterHeight);
        index = Math.max(0, Math.min(s.length - 1, index));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(index);
        currentSection = String.valueOf(s[index]);
        // scrollToPositionWithOffset puts the section's first row at the very top, whereas plain
        // scrollToPosition only makes it visible.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting an ACTION_DOWN on the bar sends the gesture to onTouchEvent instead of the
        // child rows, so touches over a row still reach the index.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && layoutBar()
                && e.getX() >= barRect.left - barMargin && e.getY() >= barRect.top && e.getY() <= barRect.bottom) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (handleTouchEvent(e)) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
