/*
 * Shows one emoticon in a fixed-size white rounded bubble that floats over other views. Callers
 * set the emoticon and call refresh to load its image. Then showAt opens the popup above a cell,
 * and moveTo shifts it as the finger reaches other cells.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.view.ZZImageView;

/**
 * Enlarged emoticon shown above the cell the finger rests on during a long press.
 */
public class EmoticonPreviewPopup extends PopupWindow {
    private final ZZImageView imageView;
    private final int size;
    private EmoticonEntity emoticon;

    public EmoticonPreviewPopup(Context context) {
        super(context);
        // A 110dp square, for example 220px at density 2, with a tenth of that (22px) as padding
        // and corner radius, which leaves 176px for the image.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics());
        int padding = size / 10;
        FrameLayout content = new FrameLayout(context);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setStroke(1, Color.parseColor("#E1E3E8"));
        bubble.setCornerRadius(padding);
        content.setBackground(bubble);
        content.setPadding(padding, padding, padding, padding);
        imageView = new ZZImageView(context);
        content.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(content);
        setWidth(size);
        setHeight(size);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither touchable nor focusable, so it takes no touches or focus from the views under
        // it.
        setTouchable(false);
        setFocusable(false);
    }

    public void setEmoticon(EmoticonEntity emoticon) {
        this.emoticon = emoticon;
    }

    /**
     * Loads the image of the emoticon set last.
     */
    public void refresh() {
        // Does nothing until setEmoticon has supplied an emoticon; setEmoticon by itself does not
        // reload the image.
        if (emoticon == null) {
            return;
        }
        int resId = ImageOptions.ImageSource.DRAWABLE.getResourceId(imageView.getContext(), emoticon.getIconUri());
        if (resId != -1) {
            imageView.setImageResource(resId);
        } else {
            imageView.loadImageUrl(emoticon.getIconUri());
        }
    }

    public void showAt(View anchor) {
        int[] location = position(anchor);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    public void moveTo(View anchor) {
        int[] location = position(anchor);
        // Moves the popup that is already showing and keeps its size.
        update(location[0], location[1], size, size);
    }

    // Centred above the anchor.
    private int[] position(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // An anchor at x 300 with width 100 and a 220px popup gives x 240; y puts the popup's
        // bottom edge on the anchor's top edge.
        location[0] = location[0] + anchor.getWidth() / 2 - size / 2;
        location[1] = location[1] - size;
        return location;
    }
}
