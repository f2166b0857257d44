// Stand-in for the yzq zxing wrapper's ZxingConfig (com.yzq.zxinglibrary, not served here): how the
// scan screen looks.
package com.yzq.zxinglibrary.bean;

import android.graphics.Color;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    /** Colour of the frame corners. */
    private final int reactColor = Color.parseColor("#FEE27A");
    /** Colour of the frame outline. */
    private final int frameLineColor = Color.WHITE;
    /** Colour of the moving scan line. */
    private final int scanLineColor = Color.parseColor("#FEE27A");

    public int getReactColor() {
        return reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }
}
