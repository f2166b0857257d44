/*
 * Horizontally scrolling button row built in code, with a single LinearLayout child holding square
 * image buttons. Fixed buttons take a click listener of their own. Page-set buttons report their
 * PageInfo to the item-click listener and are remembered by uuid, so setToolBtnSelect can
 * highlight one and scroll to it. clearToolBtns empties both the row and that map.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralrelio.zhizhi.view.ZZImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of buttons under the emoticon pager: fixed buttons first, then one per page set (its icon).
 */
public class EmoticonsToolBarView extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#F0F1F4");

    private final LinearLayout container;
    private final int buttonSize;
    /**
     * Only page-set buttons are stored here, keyed by PageInfo uuid, so fixed buttons are never
     * highlighted.
     */
    private final Map<String, View> setButtons = new HashMap<>();
    private OnToolBarItemClickListener itemClickListener;

    public interface OnToolBarItemClickListener {
        void setPageSet(PageInfo pageSet);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // 44dp in pixels, e.g. 132 px at density 3. newButton pads each side by a fifth of this,
        // 26 px there.
        buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        itemClickListener = listener;
    }

    public void clearToolBtns() {
        container.removeAllViews();
        setButtons.clear();
    }

    public void addFixedToolBtn(int iconResId, OnClickListener listener) {
        ZZImageView button = newButton();
        button.setImageResource(iconResId);
        button.setOnClickListener(listener);
        container.addView(button);
    }

    public void addToolBtn(final PageInfo pageSet) {
        ZZImageView button = newButton();
        button.loadImageUrl(pageSet.getIconUri());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the button was added still
                // receives the click.
                if (itemClickListener != null) {
                    itemClickListener.setPageSet(pageSet);
                }
            }
        });
        container.addView(button);
        setButtons.put(pageSet.getUuid(), button);
    }

    /**
     * Marks the button of the set with this uuid.
     */
    public void setToolBtnSelect(String uuid) {
        for (Map.Entry<String, View> entry : setButtons.entrySet()) {
            // An unknown or null uuid clears every highlight.
            boolean selected = entry.getKey().equals(uuid);
            entry.getValue().setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
            if (selected) {
                // getLeft is measured inside the container, which starts at the scroll view's
                // left. This brings the button to the left edge as far as scrolling allows.
                smoothScrollTo(entry.getValue().getLeft(), 0);
            }
        }
    }

    private ZZImageView newButton() {
        ZZImageView button = new ZZImageView(getContext());
        int padding = buttonSize / 5;
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        return button;
    }
}
