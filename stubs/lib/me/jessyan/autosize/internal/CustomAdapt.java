// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): a screen that names its own
// design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
