// Stand-in for BlurView (eightbitlab.com.blurview, not served here): a way to blur a bitmap.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /** Blurs the bitmap and returns the result (the same bitmap when it is blurred in place). */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
