// Stand-in for Fresco's SimpleDraweeView: a plain ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setController(DraweeController draweeController) {
        if (controller != null) {
            controller.onDetach();
        }
        controller = draweeController;
        if (controller != null) {
            // Attaches at once; Fresco attaches only while the view is in a window and visible.
            controller.onAttach(this);
        }
    }
}
