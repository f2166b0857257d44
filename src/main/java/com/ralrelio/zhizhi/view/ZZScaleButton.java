/*
 * An image button that, while pressed, grows to 1.2 times its size, moves in front of its siblings
 * and shows a selected drawable. On release, cancel or outside touch it restores scale 1 and the
 * normal drawable. Every event is still passed to the base class, so click handling keeps working.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrelio.zhizhi.R;

public class ZZScaleButton extends AppCompatImageView {
    public ZZScaleButton(Context context) {
        super(context);
    }

    public ZZScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(1.2f);
                setScaleY(1.2f);
                // Changes the child order in the parent so the enlarged view draws over its
                // neighbours. Release does not undo this.
                bringToFront();
                setImageResource(R.drawable.btn_shouye_tianjia_selected);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setScaleX(1f);
                setScaleY(1f);
                setImageResource(R.drawable.btn_shouye_tianjia_normal);
                break;
        }
        return super.onTouchEvent(event);
    }
}
