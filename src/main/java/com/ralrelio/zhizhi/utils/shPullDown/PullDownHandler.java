/*
 * Lets a finger drag shrink a rounded layout and then slide it down off the screen. Touches from a
 * bound RecyclerView or plain view go through onTouch into handleTouch. A pan shrinks the target
 * from scale 1 toward 0.8 while its corners round; past that it moves the target by shifting its
 * top and bottom margins. On release, if the pull passed 0.8 and the last motion was down or
 * right, the target slides off and gestureCallback.onPullEnd fires; otherwise it animates back.
 * The list's scroll listener keeps canPullDown and scrollLocked current, which decide whether a
 * pan goes to the list or to the pull; with useController set, visuals go to pullController.
 */
package com.ralrelio.zhizhi.utils.shPullDown;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.utils.Logger2;

public class PullDownHandler implements View.OnTouchListener, PullDownCallback {

    /**
     * Its layout params are always cast to RelativeLayout.LayoutParams, so the target must sit
     * inside a RelativeLayout.
     */
    private RoundedRelativeLayout target;
    private Context context;
    /**
     * Raw screen coordinates where the pan is measured from; reset to the current point once the
     * pan passes the 5 px slop, so scale starts at exactly 1.
     */
    private float startX;
    private float startY;

    private View touchView;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    public TouchInterceptor touchInterceptor;

    /**
     * 0 until a pan begins, then the dominant axis, stored with the lock constants:
     * allowVerticalPan (1) or allowHorizontalPan (2).
     */
    private int scrollAxis = 0;
    private int instantDirection = 0;
    /**
     * Current shrink factor: 1 is full size, and any value at or below 0.8 is clamped to 0.799 and
     * counts as past the release threshold.
     */
    private float scale = 1.f;

    private static final int moveStateNone = 0;
    private static final int moveStateBegan = 1;

    /**
     * Values for lockState, which settles once per vertical pan whether it becomes a pull or goes
     * to the list.
     */
    private static final int unlockForThisPan = 0;
    private static final int allowVerticalPan = 1;
    private static final int allowHorizontalPan = 2;

    /**
     * Taken once in the constructor, in pixels of the default display.
     */
    private PointF screenSize;
    /**
     * Previous handled move point, used for the instant direction and for per-move margin deltas.
     */
    private PointF lastPoint;

    private int moveState = moveStateNone;
    /**
     * Set when the list scrolls more than 1 px in one callback; while set, a horizontal pan over
     * the list is handed back to it.
     */
    private boolean scrollLocked = false;
    /**
     * True when the list cannot scroll further up, i.e. it sits at its top and a downward pan may
     * become a pull.
     */
    private boolean canPullDown = true;
    private int lockState = unlockForThisPan;
    /**
     * Set by resetState only when a list is bound; cleared by the first move that yields a
     * direction.
     */
    private boolean firstMove = false;
    public boolean enabled = true;
    /**
     * True from the moment a pan starts moving the target until the gesture is reset.
     */
    public boolean dragging = false;
    private boolean useController = false;
    private boolean pullEnabled = true;
    /**
     * True from release until the slide-off animation ends or is cancelled.
     */
    private boolean animating = false;

    private InputMethodManager inputManager;

    public GestureCallback gestureCallback;
    public PullDownCallback pullController;

    /**
     * Uses the application context, so the handler does not hold the hosting activity through it.
     */
    public PullDownHandler(RoundedRelativeLayout target) {
        this.target = target;
        this.context = ApplicationLike.getAppContext();
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        screenSize = getScreenSize();
    }

    /**
     * On idle the listener is put back, since handleTouch detaches it when it hands a pan to the
     * list.
     */
    private void updateScrollState(int newState) {

        if (recyclerView == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            canPullDown = !recyclerView.canScrollVertically(-1);
            scrollLocked = false;
            recyclerView.setOnTouchListener(this);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            canPullDown = !recyclerView.canScrollVertically(-1);
        }
    }

    /**
     * Movements of 1 px or less are ignored so jitter does not lock out a horizontal pull.
     */
    private void onScrollDelta(int dy) {
        if (Math.abs(dy) > 1) {
            scrollLocked = true;
        }
    }

    /**
     * Only bookkeeping is reset; the target's visual size and position are left to the animations
     * already started.
     */
    private void resetState() {
        scrollAxis = 0;
        instantDirection = 0;
        moveState = moveStateNone;
        lockState = unlockForThisPan;
        scale = 1.f;
        dragging = false;
        if (recyclerView != null) {
            canPullDown = !recyclerView.canScrollVertically(-1);
            firstMove = true;
            // Undoes the nested-scrolling switch-off made when a pan's first move went right.
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setOnTouchListener(this);
        }
    }

    /**
     * Scale and top margin return to rest together over 200 ms; corner radius is (1 - value) * 75,
     * so starting from scale 0.85 the corners begin at 11 px and reach 0.
     */
    private void animateRestore() {

        // Notified before the restore starts, with or without a controller.
        gestureCallback.onPullStart();
        if (useController) {
            pullController.onPullStart();
        } else {
            // Starts from the tracked scale, not from the view's current scale.
            ValueAnimator animator = ValueAnimator.ofFloat(scale, 1);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (target != null) {
                        float value = (float) animator.getAnimatedValue();
                        target.setScaleX(value);
                        target.setScaleY(value);
                        target.setCornerRadius((int) ((1 - value) * 15f * 5));
                    }
                }
            });
            animator.start();

            if (target != null) {
                ValueAnimator animator2 = ValueAnimator.ofFloat(((RelativeLayout.LayoutParams) target.getLayoutParams()).topMargin, 0);
                animator2.setDuration(200);
                animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (target != null) {
                            float value = (float) animation.getAnimatedValue();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                            params.topMargin = (int) value;
                            // Mirroring the top margin into a negative bottom margin shifts the
                            // layout without changing its height.
                            params.bottomMargin = (int) -value;
                            target.setLayoutParams(params);
                        }
                    }
                });
                animator2.start();
            }
        }
    }

    /**
     * Pixel size of the default display, used as the reference for scale and slide-off distance.
     */
    private PointF getScreenSize() {

        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return new PointF(width, height);
    }

    @Override
    public void onPullStart() {
        gestureCallback.onPullStart();
        ValueAnimator animator = ValueAnimator.ofFloat(target.getScaleX(), 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
                target.setCornerRadius((int) ((1 - value) * 15f * 5));
            }
        });
        animator.start();

        ValueAnimator animator2 = ValueAnimator.ofFloat(((RelativeLayout.LayoutParams) target.getLayoutParams()).topMargin, 0);
        animator2.setDuration(200);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                params.topMargin = (int) value;
                params.bottomMargin = (int) -value;
                target.setLayoutParams(params);
            }
        });
        animator2.start();
    }

    @Override
    public void onPullMove(float scale) {
        target.setScaleX(scale);
        target.setScaleY(scale);
        target.setCornerRadius((int) (15f * (1 - scale) * 10));
    }

    /**
     * Moves touch handling from any plain view to the list; the scroll listener is created once
     * and reused on later binds.
     */
    public void bindRecyclerView(RecyclerView recyclerView, TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
        if (touchView != null) {
            touchView.setOnTouchListener(null);
        }
        this.recyclerView = recyclerView;
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    updateScrollState(newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onScrollDelta(dy);
                }
            };
        }
        this.recyclerView.setOnTouchListener(this);
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Detaches the list's touch and scroll listeners but keeps the recyclerView field.
     */
    public void bindTouchView(View touchView) {
        if (recyclerView != null) {
            recyclerView.setOnTouchListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        this.touchView = touchView;
        this.touchView.setOnTouchListener(this);
    }

    public void setTarget(RoundedRelativeLayout target) {
        this.target = target;
    }

    public void setPullController(PullDownCallback pullController) {
        this.pullController = pullController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    /**
     * Returns true to consume the event. fromRecyclerView lets the pan proceed even when
     * gestureCallback rejects the direction.
     */
    public boolean handleTouch(View v, MotionEvent event, boolean fromRecyclerView) {
        Logger2.debug("SHPullDown" , "onTouch 2");
        // While the target's flag is set, list touches are consumed without any processing.
        if (target.getFlag() && fromRecyclerView) {
            Logger2.debug("SHPullDown" , "return 1");
            return true;
        }
        if (touchInterceptor != null && touchInterceptor.shouldIntercept(event)) {
            Logger2.debug("SHPullDown" , "return 2");
            return true;
        }
        float screenWidth = screenSize.x;
        float screenHeight = screenSize.y;
        // Raw coordinates are used because the target moves and scales under the finger, which
        // would skew view-relative coordinates.
        PointF point = new PointF(event.getRawX(), event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    startX = point.x;
                    startY = point.y;
                    lastPoint = point;
                    this.gestureCallback.onTouchDown(v, event);
                break;
            // Release has three outcomes: ignore while a slide-off is running, slide off, or
            // restore.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // Skips resetState too, so the running slide-off keeps its state.
                if (animating && target.getFlag()) {
                    break;
                }
                // The pull never passed the threshold, so the target returns to full size.
                if (scale > 0.8f) {
                    animateRestore();
                } else if (instantDirection == 1 || instantDirection == 4) {
                    animating = true;
                    if (useController) {
                        pullController.onPullRelease();
                    } else {
                        ValueAnimator animator = ValueAnimator.ofFloat(((RelativeLayout.LayoutParams) target.getLayoutParams()).topMargin, screenHeight);
                        animator.setDuration(200);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                float value = (float) animator.getAnimatedValue();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                                params.topMargin = (int) value;
                                params.bottomMargin = (int) -value;
                                target.setLayoutParams(params);
                                // Final animation frame reports the end value exactly, so
                                // onPullEnd fires once the target is fully off screen.
                                if (value == screenHeight) {
                                    gestureCallback.onPullEnd();
                                }
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                animating = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                    }
                } else {
                    animateRestore();
                }
                // Runs on every handled release, while the started animations continue on their
                // own.
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                float horizontalChange = Math.abs(point.x - startX);
                float verticalChange = Math.abs(point.y - startY);
                // A mostly horizontal drag counts only if it started within 90 px of the left
                // edge; others are left to the views below.
                if (startX > 90 && horizontalChange > verticalChange) {
                    Logger2.debug("SHPullDown" , "return 3");
                    return false;
                }
                // A pan begins once the finger has moved more than 5 px from the down point; e.g.
                // dx 3, dy 4 gives exactly 5 and does not start it yet.
                if (moveState == moveStateNone) {
                    float moveDistance = (float) Math.sqrt((horizontalChange * horizontalChange) + (verticalChange * verticalChange));
                    if (moveDistance > 5) {
                        startX = point.x;
                        startY = point.y;
                        lastPoint = point;
                        moveState = moveStateBegan;
                        dragging = true;
                        if (horizontalChange > verticalChange) {
                            scrollAxis = allowHorizontalPan;
                        } else {
                            scrollAxis = allowVerticalPan;
                        }
                    }
                }
                // instantDirection: 1 = down, 2 = up, 3 = left, 4 = right
                if (scrollAxis != 0) {
                    if (Math.abs(point.x - lastPoint.x) > Math.abs(point.y - lastPoint.y)) {
                        if (point.x - lastPoint.x > 0) {
                            instantDirection = 4;
                        }else {
                            instantDirection = 3;
                        }
                    }else if (Math.abs(point.x - lastPoint.x) < Math.abs(point.y - lastPoint.y)){
                        if (point.y - lastPoint.y > 0) {
                            instantDirection = 1;
                        }else {
                            instantDirection = 2;
                        }
                    }
                }
                // A first rightward move stops the list from taking the swipe through nested
                // scrolling and clears scrollLocked so the pull is not abandoned below.
                if (firstMove && instantDirection != 0) {
                    firstMove = false;
                    if (instantDirection == 4) {
                        if (recyclerView != null) {
                            recyclerView.setNestedScrollingEnabled(false);
                            scrollLocked = false;
                        }
                    }
                }
                // Decided once per pan: a vertical pan becomes a pull only if the list is at its
                // top and the first direction is down; otherwise it goes to the list.
                if (lockState == unlockForThisPan && scrollAxis == allowVerticalPan && instantDirection != 0) {
                    if (canPullDown && instantDirection == 1) {
                        lockState = allowVerticalPan;
                    } else {
                        lockState = allowHorizontalPan;
                    }
                }
                // Returning false after the reset lets the list scroll normally for this pan.
                if (lockState == allowHorizontalPan) {
                    Logger2.debug("SHPullDown: ", "1111");
                    resetState();
                    return false;
                }
                if (gestureCallback.isDirectionAllowed(scrollAxis, instantDirection) || fromRecyclerView) {
                    if (scrollAxis == allowHorizontalPan) {
                        // Rightward drag shrinks: with width 1080, dx 216 gives (1080 - 216) /
                        // 1080 = 0.8; leftward drags give more than 1 and are clamped.
                        scale = (screenWidth - (point.x - startX)) / screenWidth;
                        // The list already scrolled during this pan, so the pull is dropped and
                        // the listener stays off until the list goes idle.
                        if (recyclerView != null && scrollLocked) {
                            scale = 1.f;
                            resetState();
                            recyclerView.setOnTouchListener(null);
                            Logger2.debug("SHPullDown: ", "2222");
                            return false;
                        }
                    } else if (scrollAxis == allowVerticalPan) {
                        // Downward drag shrinks: with height 1920, dy 192 gives 0.9.
                        scale = (screenHeight - (point.y - startY)) / screenHeight;
                        if (recyclerView != null && !canPullDown) {
                            scale = 1.f;
                            resetState();
                            recyclerView.setOnTouchListener(null);
                            Logger2.debug("SHPullDown: ", "3333");
                            return false;
                        }
                    } else {
                        scale = 1.f;
                    }
                    Logger2.debug("SHPullDown: ", "scale: before " + scale + " instantDirection: " + instantDirection + " direction: " + scrollAxis);
                    if (scale > 1) {
                        scale = 1;
                    } else if (scale <= 0.8f) {
                        // Past the minimum scale the target is moved instead of shrunk further
                        scale = 0.799f;
                        // Past the threshold the margin moves instead, scaled by the screen's
                        // aspect ratio: on 1080x1920 a 10 px vertical step moves it about 17.8 px;
                        // horizontal steps use dx / width * height, the same ratio.
                        float move = (point.y - lastPoint.y) * (Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight));
                        if (scrollAxis == allowHorizontalPan) {
                            move = (point.x - lastPoint.x) / screenWidth * screenHeight;
                        }
                        if (!useController) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                            float top = params.topMargin + move;
                            params.topMargin = (int) top;
                            params.bottomMargin = (int) -top;
                            target.setLayoutParams(params);
                        } else {
                            pullController.onPullSettle(move);
                        }
                    }
                    Logger2.debug("SHPullDown: ", "scale: after " + scale + " instantDirection: " + instantDirection + " direction: " + scrollAxis);
                    // Updated only for handled moves, so the next delta is measured from the last
                    // point that moved the target.
                    lastPoint = point;
                    if (!useController) {
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                        int cornerRadius = (int) (15f * (1 - scale) * 10);
                        target.setCornerRadius(cornerRadius);
                    } else {
                        pullController.onPullMove(scale);
                    }
                    if ((scale < 1) && inputManager.isActive()) {
                        Logger2.debug("SHPullDown" , "关闭键盘");
                    }
                } else {
                    // Rejected direction from a non-list source: the gesture is dropped.
                    Logger2.debug("SHPullDown: ", "打断");
                    resetState();
                    return false;
                }
                break;
            // Any other action, such as a second pointer, ends the gesture bookkeeping.
            default:
                resetState();
                break;
        }
        // At full size the event is not consumed so it reaches the view beneath; down is still
        // consumed so later moves of the gesture arrive here.
        if (scale >= 1 && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return true;
    }

    @Override
    public void onPullRelease() {
        ValueAnimator animator = ValueAnimator.ofFloat(((RelativeLayout.LayoutParams) target.getLayoutParams()).topMargin, screenSize.y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                params.topMargin = (int) value;
                params.bottomMargin = (int) -value;
                target.setLayoutParams(params);
                if (value == screenSize.y) {
                    gestureCallback.onPullEnd();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onPullSettle(float top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        float changedTop = params.topMargin + top;
        params.topMargin = (int) changedTop;
        params.bottomMargin = (int) -changedTop;
        target.setLayoutParams(params);
    }

    /**
     * Acts only on an actual change; the scroll listener is removed before re-adding so it is
     * registered at most once by this path.
     */
    public void setEnabled(boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
            if (enabled) {
                if (recyclerView != null) {
                    recyclerView.setOnTouchListener(this);
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                }
                touchView.setOnTouchListener(this);
            } else {
                if (recyclerView != null) {
                    recyclerView.setOnTouchListener(null);
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                touchView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Drops the callbacks and context; gestureCallback is dereferenced on touch handling, so no
     * touches may arrive afterwards.
     */
    public void release() {
        gestureCallback = null;
        pullController = null;
        scrollListener = null;
        context = null;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    /**
     * The target is at rest: no pan is moving it and it is not shrunk.
     */
    public boolean isCollapsed() {
        return !dragging && scale >= 1.f;
    }

    /**
     * While the rounded layout routes a drag to this handler itself, the bound list is frozen so it
     * does not scroll along; it is released on the next touch down.
     */
    public void setChildTouchEnabled(boolean enabled) {
        // isLayoutFrozen() equal to enabled means the list's state differs from the requested one,
        // so it is flipped.
        if (recyclerView != null && recyclerView.isLayoutFrozen() == enabled) {
            recyclerView.setLayoutFrozen(!enabled);
        }
    }

    /**
     * Every bound view, including a plain touch view, is passed as fromRecyclerView = true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger2.debug("SHPullDown" , "onTouch 1");
        return handleTouch(v, event, true);
    }

    /**
     * isDirectionAllowed gets scrollAxis (1 vertical, 2 horizontal) and the instant direction (1
     * down, 2 up, 3 left, 4 right, 0 none yet).
     */
    public interface GestureCallback {
        boolean isDirectionAllowed(int direction, int instantDirection);

        void onPullStart();
        void onPullEnd();
        void onTouchDown(View v, MotionEvent event);
    }

    /**
     * Returning true makes handleTouch consume the event without touching any gesture state.
     */
    public interface TouchInterceptor {
        boolean shouldIntercept(MotionEvent event);
    }

}
