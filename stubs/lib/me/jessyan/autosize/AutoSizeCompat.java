// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): adapts a Resources object so
// that the design size in dp fills the screen.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.convert(resources, sizeInDp, isBaseOnWidth);
    }
}
