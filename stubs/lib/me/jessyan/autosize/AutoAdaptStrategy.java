// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): decides how each new
// activity is adapted.
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
