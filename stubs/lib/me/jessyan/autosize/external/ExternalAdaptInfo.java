// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): a design size given to a
// class from outside (for screens of other libraries).
package me.jessyan.autosize.external;

public class ExternalAdaptInfo {
    private boolean isBaseOnWidth;
    private float sizeInDp;

    public ExternalAdaptInfo(boolean isBaseOnWidth, float sizeInDp) {
        this.isBaseOnWidth = isBaseOnWidth;
        this.sizeInDp = sizeInDp;
    }

    public boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }

    public float getSizeInDp() {
        return sizeInDp;
    }
}
