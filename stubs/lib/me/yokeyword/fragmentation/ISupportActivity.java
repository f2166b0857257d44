// Stand-in for Fragmentation (me.yokeyword.fragmentation, not served here): an activity that hands
// its events to a SupportActivityDelegate.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator onCreateFragmentAnimator();

    /** Back press that no fragment took. */
    void onBackPressedSupport();
}
