/*
 * Lets the user write a two-part message to the user whose id arrives in the "UserId" extra, and
 * sends both parts in one request. On create it asks the server whether sending is allowed. If so,
 * initEditViews restores both drafts from preferences and shows the first editor; if not,
 * showCountdown runs a timer whose end repeats the same status check. The next button toggles step
 * between 1 and 2, sliding the two editors and fading the blue background, while currentEditView
 * tracks the visible editor for keyboard and pull-down handling. Drafts are saved on destroy and
 * cleared after a successful send, which posts an event and finishes.
 */
package com.ralrelio.zhizhi.main.chat.spaceTime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.main.chat.view.ParallelEditView;
import com.ralrelio.zhizhi.model.chat.SendParallelMessageModel;
import com.ralrelio.zhizhi.model.chat.SendParallelMessageStatusModel;
import com.ralrelio.zhizhi.model.event.im.SendParallelMessageEvent;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ParallelMessageActivity extends SHPullDownActivity {

    /**
     * Assigned by ParallelMessageInjector.injectChatService and used for both the status check and
     * the send request.
     */
    ApiService chatService;

    @BindView(R.id.btn_next)
    Button nextBtn;

    @BindView(R.id.btn_send)
    Button sendBtn;

    @BindView(R.id.iv_bg_yellow)
    ImageView bgYellowIV;

    @BindView(R.id.iv_bg_blue)
    ImageView bgBlueIV;

    @BindView(R.id.pev_first)
    ParallelEditView firstParallelEditView;

    @BindView(R.id.pev_second)
    ParallelEditView secondParallelEditView;
    /**
     * Null until initEditViews runs; after that it is the first editor at step 1 and the second at
     * step 2. onTouchDown returns early while it is null.
     */
    private ParallelEditView currentEditView;
    /**
     * Draft of the first part, updated on every text change. Checks use TextUtils.isEmpty, so null
     * and "" both count as empty.
     */
    private String firstContent;
    /**
     * 1 while the first part is being edited, 2 for the second; only onClickNext changes it.
     */
    private int step = 1;
    private String secondContent;
    // -1: not yet known, 1: touch started inside the edit text, 0: outside
    private int touchEditState = -1;
    /**
     * Recipient id, sent as to_uid and also part of both draft preference keys.
     */
    private String userId;
    private boolean scrollingDown;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the extra is missing this is null, and string concatenation then puts "null" into the
        // preference keys.
        this.userId = getIntent().getStringExtra("UserId");
        setSlideOutOnFinish(true);
        // The response decides whether initEditViews or showCountdown runs.
        fetchSendStatus();
    }

    @Override
    protected void onDestroy() {
        // Each key combines a prefix, the current user's uid and the recipient id, so every sender
        // and recipient pair keeps its own drafts. After a successful send both fields are already
        // "", so these writes keep the drafts empty.
        PreferenceUtil.put(this, "firstParallel" + UserInfoManager.getInstance().getCurrentUid() + this.userId, this.firstContent);
        PreferenceUtil.put(this, "secondParallel" + UserInfoManager.getInstance().getCurrentUid() + this.userId, this.secondContent);
        // Stops any countdown that showCountdown started before the activity goes away.
        this.firstParallelEditView.cancelCountDown();
        super.onDestroy();
    }

    /**
     * Overridden with an empty body, so no status bar view is added here.
     */
    @Override
    protected void addStatusBarView(int i) {
    }

    /**
     * Replaces any editing listener with one that reacts only when the countdown ends, re-running
     * the status check. That check may then call initEditViews, which installs the editing
     * listeners again.
     */
    private void showCountdown(long j) {
        this.firstParallelEditView.setParallelEditListener(new ParallelEditView.ParallelEditListener() {
            @Override
            public void onSubmit() {
            }

            @Override
            public void onTextChanged2(String str) {
            }

            @Override
            public void onCountDownFinished() {
                ParallelMessageActivity.this.fetchSendStatus();
            }
        });
        // Mode 0 with empty content; the same editor later switches to mode 1 in initEditViews.
        this.firstParallelEditView.setModeAndContent(0, "");
        this.firstParallelEditView.startCountDown(j);
        this.firstParallelEditView.hideKeyboard();
    }

    private void animateBackground(boolean fadeIn) {
        // fadeIn true fades the blue background in (alpha 0 to 1); false fades it out.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.bgBlueIV, "alpha", fadeIn ? 0.0f : 1.0f, fadeIn ? 1.0f : 0.0f);
        // 300 ms, the same duration as both slides in animateSlide, so the fade and the slides end
        // together.
        fadeAnimator.setDuration(300L);
        fadeAnimator.start();
    }

    private void animateSlide(final boolean forward) {
        // Made visible first, so the second editor is on screen while it slides in.
        this.secondParallelEditView.setVisibility(View.VISIBLE);
        // forward true moves the first editor one screen width to the left and brings the second in
        // from the right. false reverses both moves.
        ObjectAnimator slideFirst = ObjectAnimator.ofFloat(this.firstParallelEditView, "translationX", forward ? 0.0f : -ScreenUtils.getScreenWidth(), forward ? -ScreenUtils.getScreenWidth() : 0.0f);
        slideFirst.setDuration(300L);
        // Shows the keyboard once the slide ends. onClickNext switches currentEditView before
        // starting the slide, so the keyboard opens on the editor that has just arrived.
        slideFirst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ParallelMessageActivity.this.currentEditView.showKeyboard();
            }
        });
        slideFirst.start();
        // With forward true the second editor moves from screenWidth to 0, for example from 1080
        // to 0; with false it moves from 0 back to 1080.
        ObjectAnimator slideSecond = ObjectAnimator.ofFloat(this.secondParallelEditView, "translationX", forward ? ScreenUtils.getScreenWidth() : 0.0f, forward ? 0.0f : ScreenUtils.getScreenWidth());
        slideSecond.setDuration(300L);
        slideSecond.start();
    }

    /**
     * Prepares editing once the server allows a send. Submitting from the first editor acts like
     * pressing next, and a text change in either editor updates its draft field and restyles both
     * buttons.
     */
    private void initEditViews() {
        this.currentEditView = this.firstParallelEditView;
        this.firstParallelEditView.setParallelEditListener(new ParallelEditView.ParallelEditListener() {
            @Override
            public void onSubmit() {
                ParallelMessageActivity.this.onClickNext();
            }

            @Override
            public void onTextChanged2(String str) {
                ParallelMessageActivity.this.firstContent = str;
                ParallelMessageActivity.this.updateNextButton();
                ParallelMessageActivity.this.updateSendButton();
            }

            @Override
            public void onCountDownFinished() {
                ParallelMessageActivity.this.fetchSendStatus();
            }
        });
        this.secondParallelEditView.setParallelEditListener(new ParallelEditView.ParallelEditListener() {
            @Override
            public void onSubmit() {
            }

            @Override
            public void onTextChanged2(String str) {
                ParallelMessageActivity.this.secondContent = str;
                ParallelMessageActivity.this.updateNextButton();
                ParallelMessageActivity.this.updateSendButton();
            }

            @Override
            public void onCountDownFinished() {
                ParallelMessageActivity.this.fetchSendStatus();
            }
        });
        // Restores the saved drafts under the same keys that onDestroy writes; the default is ""
        // when nothing is stored.
        String str = PreferenceUtil.get(this, "firstParallel" + UserInfoManager.getInstance().getCurrentUid() + this.userId, "");
        this.firstParallelEditView.setModeAndContent(1, str);
        this.secondParallelEditView.setModeAndContent(2, PreferenceUtil.get(this, "secondParallel" + UserInfoManager.getInstance().getCurrentUid() + this.userId, ""));
        updateNextButton();
        updateSendButton();
        // At step 1 the send button appears only when a saved first draft exists; otherwise
        // onClickNext shows it on reaching step 2.
        if (!TextUtils.isEmpty(str)) {
            this.sendBtn.setVisibility(View.VISIBLE);
        }
        this.firstParallelEditView.showKeyboard();
    }

    /**
     * Uses the available look only when both parts have text; otherwise the disabled look. The
     * button still receives clicks either way, and onClickSend ignores them.
     */
    private void updateSendButton() {
        int background = R.drawable.shape_parallel_send_disabled;
        if (!TextUtils.isEmpty(this.firstContent) && !TextUtils.isEmpty(this.secondContent)) {
            background = R.drawable.shape_parallel_send_available;
        }
        this.sendBtn.setBackgroundResource(background);
        // Inverts the same condition: the first colour is used when either part is empty, the
        // second when both have text.
        this.sendBtn.setTextColor((TextUtils.isEmpty(this.firstContent) || TextUtils.isEmpty(this.secondContent)) ? Color.parseColor("#FFFFFF") : Color.parseColor("#8C84B2"));
    }

    /**
     * Styles the button from the part shown at the current step: firstContent at step 1 and
     * secondContent at step 2. The light background means that part has text.
     */
    private void updateNextButton() {
        if (this.step == 1) {
            int background = R.drawable.shape_parallel_btn_light;
            if (TextUtils.isEmpty(this.firstContent)) {
                background = R.drawable.shape_parallel_btn;
            }
            this.nextBtn.setBackgroundResource(background);
            this.nextBtn.setTextColor(TextUtils.isEmpty(this.firstContent) ? Color.parseColor("#ffffff") : Color.parseColor("#947A7A"));
            return;
        }
        int background = R.drawable.shape_parallel_btn_light;
        if (TextUtils.isEmpty(this.secondContent)) {
            background = R.drawable.shape_parallel_btn;
        }
        this.nextBtn.setBackgroundResource(background);
        this.nextBtn.setTextColor(TextUtils.isEmpty(this.secondContent) ? Color.parseColor("#ffffff") : Color.parseColor("#8C84B2"));
    }

    private void submitMessage() {
        Map<String, Object> hashMap = new HashMap<>();
        JSONArray jSONArray = new JSONArray();
        // content_list keeps the order of the parts: the first part at index 0 and the second at
        // index 1.
        jSONArray.put(this.firstContent);
        jSONArray.put(this.secondContent);
        hashMap.put("content_list", jSONArray);
        hashMap.put("to_uid", this.userId);
        // Unlike the status check, this request shows a loading indicator.
        this.chatService.sendParallelMessage(hashMap).setShowLoading(true).setSuccessListener(new ApiRequest.SuccessListener<SendParallelMessageModel>() {
            @Override
            public void onSuccess(SendParallelMessageModel sendParallelMessageModel) {
                // Clearing the fields before finish matters because onDestroy saves them again;
                // this way the stored drafts stay empty.
                ParallelMessageActivity.this.firstContent = "";
                ParallelMessageActivity.this.secondContent = "";
                PreferenceUtil.put(ParallelMessageActivity.this, "firstParallel" + UserInfoManager.getInstance().getCurrentUid() + ParallelMessageActivity.this.userId, "");
                PreferenceUtil.put(ParallelMessageActivity.this, "secondParallel" + UserInfoManager.getInstance().getCurrentUid() + ParallelMessageActivity.this.userId, "");
                // Passes the parallel id and expire time from the response to listeners before the
                // activity closes.
                EventBus.getDefault().post(new SendParallelMessageEvent(sendParallelMessageModel.getParallelId(), sendParallelMessageModel.getExpireTime()));
                ParallelMessageActivity.this.finish();
            }
        }).execute();
    }

    /**
     * Sends only to_uid. This runs on create and again whenever a countdown ends.
     */
    private void fetchSendStatus() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("to_uid", this.userId);
        this.chatService.getSendParallelMessageStatus(hashMap).setSuccessListener(new ApiRequest.SuccessListener<SendParallelMessageStatusModel>() {
            @Override
            public void onSuccess(SendParallelMessageStatusModel sendParallelMessageStatusModel) {
                if (sendParallelMessageStatusModel.isCanSend()) {
                    ParallelMessageActivity.this.initEditViews();
                } else {
                    // The left time is multiplied by 1000L, for example 90 becomes 90000. The long
                    // literal makes the product a long, so large values cannot overflow an int.
                    ParallelMessageActivity.this.showCountdown(sendParallelMessageStatusModel.getLeftTime() * 1000L);
                }
            }
        }).execute();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Any positive height sets the flag; zero or a negative height clears it.
        if (height > 0) {
            this.scrollingDown = true;
        } else {
            this.scrollingDown = false;
        }
    }

    @Override
    public boolean onCustomDispatchTouchEvent(MotionEvent motionEvent) {
        // Always returns true for every event.
        return true;
    }

    /**
     * Every touch-down hides the keyboard. The first touch-down of a gesture also records whether
     * it landed inside the edit text of the visible editor.
     */
    @Override
    public void onTouchDown(View view, MotionEvent motionEvent) {
        super.onTouchDown(view, motionEvent);
        if (this.currentEditView == null) {
            return;
        }
        this.currentEditView.hideKeyboard();
        boolean isPointInView = ScreenUtils.isPointInView(this.currentEditView.getEditTextView(), (int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        // Only the first touch-down after a reset counts; onPullStart sets the state back to -1.
        if (this.touchEditState == -1) {
            this.touchEditState = isPointInView ? 1 : 0;
        }
    }

    /**
     * Allows every pull except direction 1 with instantDirection 1 that began inside the edit
     * text. In that case the pull is allowed only when the editor cannot scroll, and the edit text
     * is disabled; onPullStart enables it again.
     */
    @Override
    public boolean isDirectionAllowed(int direction, int instantDirection) {
        if (direction == 1 && instantDirection == 1 && this.touchEditState == 1) {
            boolean canScroll = this.currentEditView.canScroll();
            if (!canScroll) {
                this.currentEditView.getEditTextView().setEnabled(false);
            }
            return !canScroll;
        }
        return true;
    }

    @Override
    public void onPullStart() {
        super.onPullStart();
        this.touchEditState = -1;
        if (this.currentEditView != null) {
            this.currentEditView.getEditTextView().setEnabled(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_parallel_message;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // Supplies chatService, which both requests need.
        ApiClients.newApiClient().inject(this);
    }

    @OnClick({R.id.btn_back})
    void onClickBack() {
        finish();
    }

    /**
     * At step 1 the click is ignored while the first part is empty; at step 2 it always goes back
     * to step 1.
     */
    @OnClick({R.id.btn_next})
    void onClickNext() {
        if (TextUtils.isEmpty(this.firstContent) && this.step != 2) {
            return;
        }
        if (this.step == 1) {
            this.step = 2;
            // Switched before animateSlide runs, because the slide's end listener shows the
            // keyboard on currentEditView.
            this.currentEditView = this.secondParallelEditView;
            this.nextBtn.setText("上一步");
            // Once shown here, the send button stays visible after going back to step 1.
            this.sendBtn.setVisibility(View.VISIBLE);
        } else {
            this.step = 1;
            this.currentEditView = this.firstParallelEditView;
            this.nextBtn.setText("下一步");
        }
        this.currentEditView.showKeyboard();
        // Both animations go forward only when the new step is 2.
        animateBackground(this.step == 2);
        animateSlide(this.step == 2);
        updateNextButton();
    }

    @OnClick({R.id.btn_send})
    void onClickSend() {
        // Both parts must have text; otherwise the click does nothing.
        if (TextUtils.isEmpty(this.firstContent) || TextUtils.isEmpty(this.secondContent)) {
            return;
        }
        submitMessage();
    }
}
