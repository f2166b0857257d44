/*
 * Full-screen overlay that acts as a dialog for editing a group name. show() registers it with the
 * default EventBus, adds it to the activity's content frame, sizes the panel from the stored
 * keyboard height and opens the keyboard. hide() animates it out and closes the keyboard, and the
 * end of that animation unregisters it and removes it from its parent. In between, IntHolder
 * events slide the panel in or out. Save is enabled only for non-empty text that differs from the
 * current name, and saving hands the trimmed text to the listener.
 */
package com.ralrelio.zhizhi.main.group;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseRelativeLayout;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.text.InputLengthFilter;
import com.ralrelio.zhizhi.view.keyboard.IntHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyGroupNameDialog extends BaseRelativeLayout implements TextWatcher {
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_group_name)
    EditText etContent;
    @BindView(R.id.fl_clear)
    FrameLayout flClear;
    @BindView(R.id.view_bg)
    View viewBg;
    @BindView(R.id.root_view)
    View rootView;
    /**
     * Baseline name: save stays disabled while the text equals it.
     */
    private String groupName = "";
    /**
     * Second entry of AppUtils.measureView for rootView; used as the slide distance and as the
     * negative bottom margin.
     */
    private int rootViewOffset;
    /**
     * True from the start of an animation until its end; animateVisibility ignores calls during
     * that time.
     */
    private boolean isAnimating;
    private OnEditCompleteListener editListener;
    /**
     * Updated only when an animation ends, so it is stale while one is running.
     */
    public boolean isShowing;
    /**
     * Read from preferences under "keyboardHeight", with 0 when absent; re-read when a show
     * animation finds it zero or less.
     */
    private int keyboardHeight;
    private Activity activity;

    public ModifyGroupNameDialog(Context context) {
        this(context, null);
    }

    public ModifyGroupNameDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyGroupNameDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        // The views are used right after this call, so the superclass constructor must already
        // have bound them.
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, or this cast throws; show() uses it to reach the
        // content frame.
        this.activity = (Activity) context;
        int[] rootViewSize = AppUtils.measureView(rootView);
        rootViewOffset = rootViewSize[1];
        keyboardHeight = PreferenceUtil.get(getContext().getApplicationContext(), "keyboardHeight", 0);

        // Tapping the dimmed background closes the dialog.
        viewBg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                }
        );

        // 禁止点击穿透
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The listener is attached before setText, so the clear button and the save state are
        // computed from the initial text.
        etContent.setFilters(new InputFilter[]{new InputLengthFilter(30)});
        etContent.addTextChangedListener(this);
        etContent.setText(groupName);
        updateSaveButton();
    }

    /**
     * With groupName "A": text "A" or "" disables save, and text "AB" enables it.
     */
    private void updateSaveButton() {
        if (etContent.getText().toString().length() >= 1 && !TextUtils.equals(etContent.getText().toString(), groupName)) {
            btnSave.setEnabled(true);
            btnSave.setTextColor(Color.parseColor("#FFD954"));
        } else {
            btnSave.setEnabled(false);
            btnSave.setTextColor(Color.parseColor("#B4B9C9"));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_modify_group_name;
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    @OnClick(R.id.fl_clear)
    void clickClear() {
        etContent.setText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Guards against the field not being bound yet.
        if (etContent != null) {
            etContent.setEnabled(false);
            etContent.setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Normally the hide animation has already unregistered this view before removing it, so
        // the check prevents a second unregister. It also unregisters a dialog that is detached
        // without hide().
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        // Does nothing when no listener is set; the dialog stays open either way.
        if (editListener != null) {
            editListener.onEditComplete(etContent.getText().toString().trim());
        }
    }

    /**
     * Delivered on the main thread: a value of zero or less hides the panel, any positive value
     * shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder data) {
        animateVisibility(data.value <= 0);
    }

    public void animateVisibility(boolean hide) {
        // Calls made while an animation runs are dropped, so a hide() during the show animation
        // has no effect.
        if (getContext() == null || isAnimating) return;

        isAnimating = true;
        // Hiding targets +rootViewOffset. Showing targets -rootViewOffset, unless no keyboard
        // height is known: with offset 200 and a stored height of 600 it targets -800.
        int translateY = hide ? rootViewOffset : -rootViewOffset;
        if (!hide && keyboardHeight <= 0) {
            keyboardHeight = PreferenceUtil.get(getContext().getApplicationContext(), "keyboardHeight", 0);
            translateY = -(rootViewOffset + keyboardHeight);
        }
        // A single-value ofFloat animates from the current value, so the targets are absolute
        // positions.
        ObjectAnimator animatorContent = ObjectAnimator.ofFloat(rootView, "translationY", translateY);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(rootView, "alpha", hide ? 0.0f : 1.0f);
        ObjectAnimator animatorBg = ObjectAnimator.ofFloat(viewBg, "alpha", hide ? 0.0f : 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // All three run together for 200 ms with deceleration.
        animatorSet.play(animatorContent).with(animatorBg).with(animatorAlpha);
        animatorSet.setDuration(200);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                isShowing = !hide;
                // Unregisters before removing, so the detach callback finds nothing left to
                // unregister. The view must still have a parent here.
                if (hide) {
                    EventBus.getDefault().unregister(ModifyGroupNameDialog.this);
                    ((ViewGroup) getParent()).removeView(ModifyGroupNameDialog.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text.
        if (s.length() > 0) {
            flClear.setVisibility(View.VISIBLE);
        } else {
            flClear.setVisibility(View.GONE);
        }

        updateSaveButton();
    }

    /**
     * Sets the baseline as well as the text, so the save button starts disabled; the cursor moves
     * to the end.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
        etContent.setText(groupName);
        etContent.setSelection(etContent.getText().length());
    }

    /**
     * Must not be called while the dialog is still registered, because EventBus rejects
     * registering the same subscriber twice.
     */
    public void show() {
        // 显示前注册
        EventBus.getDefault().register(this);

        ((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(ModifyGroupNameDialog.this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 按键盘高度设置 rootView 的高度和 bottomMargin
        etContent.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                // Heights under 300 fall back to "keyboardMaxHeight": offset 200 and max 700 give
                // a height of 900, and the panel hangs 200 below the bottom.
                if (keyboardHeight < 300) {
                    layoutParams.height = rootViewOffset + PreferenceUtil.get(getContext(), "keyboardMaxHeight", 0);
                } else {
                    layoutParams.height = rootViewOffset + keyboardHeight;
                }
                layoutParams.bottomMargin = -rootViewOffset;
                rootView.setLayoutParams(layoutParams);
                rootView.setAlpha(0);
                // With no stored keyboard height, the panel stays invisible until a positive
                // IntHolder event arrives.
                if (keyboardHeight > 0) {
                    animateVisibility(false);
                }
            }
        });
        rootView.setAlpha(0);
        // The keyboard opens 20 ms after the layout step is queued.
        etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.log("ModifyGroupNameDialog KeyboardUtils.showKeyboard(etContent)");
                com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils.showKeyboard(etContent);
            }
        }, 20);
    }

    /**
     * Queues the hide animation first and closes the keyboard 20 ms later.
     */
    public void hide() {
        etContent.post(new Runnable() {
            @Override
            public void run() {
                animateVisibility(true);
            }
        });
        etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(etContent);
            }
        }, 20);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns saving off.
     */
    public void setOnEditCompleteListener(OnEditCompleteListener listener) {
        editListener = listener;
    }

    public interface OnEditCompleteListener {
        void onEditComplete(String editName);
    }
}
