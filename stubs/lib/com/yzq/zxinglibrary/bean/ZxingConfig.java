// Stand-in for the yzq zxing wrapper's ZxingConfig (com.yzq.zxinglibrary, not served here): how the
// scan screen looks.
package com.yzq.zxinglibrary.bean;

import android.graphics.Color;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    /** Colour of the frame corners. */
    private int reactColor = Color.parseColor("#FEE27A");
    /** Colour of the frame outline. */
    private int frameLineColor = Color.WHITE;
    /** Colour of the moving scan line. */
    private int scanLineColor = Color.parseColor("#FEE27A");

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }
}
