/*
 * Edit text that hands every text change to its emoticon filters, in the order they were added,
 * and forwards its own size changes to a single listener. Filters are registered through
 * addEmoticonFilter and run after the normal text handling. Setting the size listener replaces the
 * previous one rather than adding to it.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat input: typed text passes through the emoticon filters, which put the images in; reports
 * size changes.
 */
public class EmoticonsEditText extends AppCompatEditText {
    /**
     * Created on the first addEmoticonFilter call and null until then.
     */
    private List<EmoticonInputFilter> filters;
    private OnSizeChangedListener sizeChangedListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnBackKeyClickListener {
        void onSoftCloseRequest();
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoticonFilter(EmoticonInputFilter filter) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(filter);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView can call onTextChanged while its constructor sets the initial text, before this
        // field is assigned. This null check is therefore needed even for a view that later gets
        // filters.
        if (filters != null) {
            for (EmoticonInputFilter filter : filters) {
                filter.filter(this, text, start, lengthBefore, lengthAfter);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
