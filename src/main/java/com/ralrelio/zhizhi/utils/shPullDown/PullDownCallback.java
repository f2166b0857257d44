/*
 * Callbacks for the stages of a pull-down gesture: start, move, release and settle.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

public interface PullDownCallback {
    void onPullStart();
    void onPullMove(float percent);
    void onPullRelease();
    void onPullSettle(float percent);
}
