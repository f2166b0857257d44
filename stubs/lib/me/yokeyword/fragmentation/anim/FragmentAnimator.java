// Stand-in for Fragmentation (me.yokeyword.fragmentation, not served here): the animation resources
// used when a fragment enters and exits; 0 means none.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    protected int enter;
    protected int exit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
    }

    public FragmentAnimator copy() {
        return new FragmentAnimator(enter, exit);
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }
}
