// Stand-in for Fragmentation (me.yokeyword.fragmentation, not served here): what an ISupportActivity
// hands on. Back presses go first to the fragments on top, then to the activity, which pops the
// fragment back stack or finishes.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    /**
     * This is empty here, while the library's delegate sets up its stack-debugging view at this
     * point.
     */
    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** No fragment transition animates here, so touches are never held back. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
        }
        return fragmentAnimator.copy();
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void onBackPressed() {
        if (dispatchBackPressed(activity.getSupportFragmentManager())) {
            return;
        }
        support.onBackPressedSupport();
    }

    /** Asks the visible support fragments, topmost first and children before parents. */
    private boolean dispatchBackPressed(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isAdded() || fragment.isHidden() || !(fragment instanceof ISupportFragment)) {
                continue;
            }
            if (dispatchBackPressed(fragment.getChildFragmentManager())) {
                return true;
            }
            if (((ISupportFragment) fragment).onBackPressedSupport()) {
                return true;
            }
        }
        return false;
    }

    public void onBackPressedSupport() {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
}
