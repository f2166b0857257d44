/*
 * A full-screen overlay panel that edits one text value: the user's nickname, the user's
 * signature, or a friend's remark, chosen through setTitle. Callers set the title, then the
 * content (which configures the editor), the friend when editing a remark, and then call show.
 * show attaches the view to the activity's content frame, sizes the panel from stored keyboard
 * heights and slides it up, and IntHolder events from EventBus also drive the slide in or out.
 * Hiding detaches the view once its animation ends. Saving sends nickname and signature changes
 * through the injected ApiService and remarks through a TCP request, then updates local state,
 * posts an update event and hides.
 */
package com.ralrelio.zhizhi.main.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.BaseRelativeLayout;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.FriendRemarkUpdateEvent;
import com.ralrelio.zhizhi.model.event.UpdateNicknameEvent;
import com.ralrelio.zhizhi.model.event.UpdateSignatureEvent;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.text.InputLengthFilter;
import com.ralrelio.zhizhi.view.keyboard.IntHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditContentDialog extends BaseRelativeLayout {

    /**
     * Filled by the injection in initViews; clickSave uses it for nickname and signature updates.
     */
    ApiService apiService;

    @BindView(R.id.root_view)
    PercentRelativeLayout rootView;
    @BindView(R.id.et_content)
    public EditText etContent;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.view_bg)
    View viewBg;
    @BindView(R.id.btn_clear)
    ImageButton btnClear;

    /**
     * Set while a slide animation runs; animateVisibility ignores calls until onAnimationEnd
     * clears it.
     */
    private boolean animating;

    private String title = "编辑";
    /**
     * One of nickname, sign or remark, set only by setTitle; it stays null for any other title,
     * and setupEditor, updateSaveState and clickSave all switch on it, which throws
     * NullPointerException on null.
     */
    private String type;
    /**
     * The starting text; setContent replaces it, and the nickname and remark checks compare the
     * edited text against it.
     */
    private String content = "";

    /**
     * Vertical distance the panel slides; 0 means not yet measured, and setupEditor fills it from
     * the panel's on-screen top (plus 48dp for the signature editor) only while it is still 0.
     */
    private int titleOffset;
    /**
     * Keyboard heights read from preferences, 0 when absent; show uses keyboardMaxHeight when
     * keyboardHeight is under 300.
     */
    private int keyboardHeight;
    private int keyboardMaxHeight;

    private ZZFriend friend;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    public EditContentDialog(Context context) {
        this(context, null);
    }

    public EditContentDialog(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set by onAnimationEnd to true after a show animation and to false after a hide animation;
     * isShowing returns it.
     */
    private boolean dismissed;
    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public EditContentDialog(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The context must be an Activity or this cast throws ClassCastException; show later uses
        // it to find the content frame.
        activity = (Activity) context;

        titleOffset = 0;
        keyboardHeight = PreferenceUtil.get(getContext().getApplicationContext(), "keyboardHeight", 0);
        keyboardMaxHeight = PreferenceUtil.get(getContext(), "keyboardMaxHeight", 0);

        viewBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // passing to views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                EditContentDialog.this.getWindowVisibleDisplayFrame(rect);
            }
        };
        etContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void setupEditor() {



        // setTitle must run before this, since switching on a null type throws. Nickname starts
        // with finish disabled because the text still equals the original; signature and remark
        // start enabled.
        switch (type) {
            case "nickname":
                etContent.setSingleLine();
                etContent.setFilters(new InputFilter[]{new InputLengthFilter(30, false)});
                btnFinish.setEnabled(false);
                btnFinish.setTextColor(Color.parseColor("#FFB4B9C9"));
                if(!TextUtils.isEmpty(content)){
                    btnClear.setVisibility(VISIBLE);
                }else {
                    btnClear.setVisibility(GONE);
                }
                break;
            case "sign":
                if (titleOffset == 0) {
                    titleOffset = AppUtils.getLocation(rootView)[1] + getResources().getDimensionPixelOffset(R.dimen.accurate_48dp);
                }
                etContent.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.accurate_90dp));
                etContent.setFilters(new InputFilter[]{new InputLengthFilter(60, false)});
                btnFinish.setEnabled(true);
                btnFinish.setTextColor(Color.parseColor("#FFFFD954"));
                break;
            case "remark":
                etContent.setSingleLine();
                etContent.setFilters(new InputFilter[]{new InputLengthFilter(30, false)});
                btnFinish.setEnabled(true);
                btnFinish.setTextColor(Color.parseColor("#FFFFD954"));
                if(!TextUtils.isEmpty(content)){
                    btnClear.setVisibility(VISIBLE);
                }else {
                    btnClear.setVisibility(GONE);
                }
                break;
        }

        tvTitle.setText(title);
        etContent.setText(content);
        // Filters also apply to setText and can shorten the text, so the caret is clamped to what
        // was kept: if 30 of 40 characters survive, the caret goes to 30.
        etContent.setSelection(content != null ? Math.min(content.length(), etContent.getText().length()) : 0);

        // Each edit re-runs updateSaveState, including the edit made when clickClear empties the
        // field.
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveState();
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, or an Enter key release, saves when finish is enabled and otherwise just
                // hides; every key-down is consumed, so only the release acts.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (btnFinish.isEnabled()) {
                        clickSave();
                    } else {
                        hide();
                    }
                    return true;
                } else if (event != null) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            return true;
                        case KeyEvent.ACTION_UP:
                            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                if (btnFinish.isEnabled()) {
                                    clickSave();
                                } else {
                                    hide();
                                }
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });


        // Non-signature editors use the panel's top as the offset; the signature branch above has
        // already set it with the extra 48dp.
        if (titleOffset == 0) {
            titleOffset = AppUtils.getLocation(rootView)[1];
        }
    }

    /**
     * For nickname, finish is disabled when the text equals the original, is blank after trimming,
     * or has a rounded-up character count below 1; for example, two spaces fail the blank check.
     * Remark and signature always fall through and enable it.
     */
    private void updateSaveState() {
        String str = etContent.getText().toString();
        switch (type) {
            case "nickname":
                if(!TextUtils.isEmpty(etContent.getText().toString())){
                    btnClear.setVisibility(VISIBLE);
                }else {
                    btnClear.setVisibility(GONE);
                }
                if (TextUtils.equals(str, content)) {
                    btnFinish.setEnabled(false);
                    btnFinish.setTextColor(Color.parseColor("#FFB4B9C9"));
                    return;
                } else if (TextUtils.isEmpty(str.trim())) {
                    btnFinish.setEnabled(false);
                    btnFinish.setTextColor(Color.parseColor("#FFB4B9C9"));
                    return;
                } else if ((int) Math.ceil(StringUtils.getCharCount(str)) < 1) {
                    btnFinish.setEnabled(false);
                    btnFinish.setTextColor(Color.parseColor("#FFB4B9C9"));
                    return;
                }
                break;
            case "remark":
                if(!TextUtils.isEmpty(etContent.getText().toString())){
                    btnClear.setVisibility(VISIBLE);
                }else {
                    btnClear.setVisibility(GONE);
                }
                break;
            case "sign":
                break;
        }
        btnFinish.setEnabled(true);
        btnFinish.setTextColor(Color.parseColor("#FFFFD954"));
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_edit_content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (etContent != null) {
            etContent.setEnabled(false);
            etContent.setEnabled(true);
        }
    }

    public void animateVisibility(final boolean hiding) {
        // A call made during a running animation is dropped, not queued.
        if (getContext() == null || animating) {
            return;
        }
        animating = true;

        // Hiding moves down by titleOffset and showing moves up by it. When the keyboard height
        // was never known, showing reads it again and moves up by both: an offset of 200 and a
        // stored height of 800 give -1000.
        int translationY = hiding ? titleOffset : -titleOffset;
        if (!hiding && keyboardHeight <= 0) {
            keyboardHeight = PreferenceUtil.get(getContext().getApplicationContext(), "keyboardHeight", 0);
            translationY = -(titleOffset + keyboardHeight);
        }
        ObjectAnimator tY = ObjectAnimator.ofFloat(rootView, "translationY", translationY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", hiding ? 0 : 1);
        ObjectAnimator bga = ObjectAnimator.ofFloat(viewBg, "alpha", hiding ? .0f : .5f);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new DecelerateInterpolator());
        // Panel position, panel alpha and backdrop alpha run together for 200 ms; the backdrop
        // fades to half opacity when showing.
        as.play(tY).with(bga).with(alpha);
        as.setDuration(200);
        as.start();

        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                dismissed = !hiding;

                // Only after the hide animation does the view stop receiving IntHolder events,
                // drop its layout listener and detach itself, which lets show register with
                // EventBus again.
                if (hiding) {
                    EventBus.getDefault().unregister(EditContentDialog.this);
                    etContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(EditContentDialog.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void show() {
        // EventBus rejects registering the same subscriber twice, so show must not be called again
        // until a hide animation has completed.
        EventBus.getDefault().register(this);
        FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Removing before adding keeps a single copy of the listener, since the constructor
        // already added it.
        etContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        etContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Size the panel to reach below the keyboard, then slide it in once the keyboard height is known
        etContent.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                // A stored height under 300 falls back to the stored maximum: an offset of 200, a
                // height of 0 and a maximum of 900 give a panel 1100 tall. The negative bottom
                // margin keeps titleOffset of it below the screen until the slide-in.
                if(keyboardHeight < 300){
                    layoutParams.height = titleOffset + keyboardMaxHeight;
                }else {
                    layoutParams.height = titleOffset + keyboardHeight;
                }
                layoutParams.bottomMargin = -titleOffset;
                rootView.setLayoutParams(layoutParams);
                rootView.setAlpha(0);
                // With no known height the panel stays transparent until an IntHolder event starts
                // the slide-in.
                if(keyboardHeight > 0)
                    animateVisibility(false);
            }
        });
        // Hidden at once so the panel does not flash before the posted sizing runs.
        rootView.setAlpha(0);
        // The keyboard is requested 20 ms later, after the view has been added.
        etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(etContent);
            }
        }, 20);
    }

    public void hide() {
        // The slide-out is posted and the keyboard is hidden 20 ms later; the end of the animation
        // removes the view.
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

    public boolean isShowing() {
        return dismissed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder i) {
        // A positive value slides the panel in; zero or less slides it out and, through
        // onAnimationEnd, detaches it.
        boolean hiding = i.value <= 0;
        animateVisibility(hiding);
    }

    @OnClick({R.id.btn_clear})
    void clickClear() {
        // Emptying the text fires the watcher, which hides the clear button and, for nickname,
        // disables finish.
        etContent.setText("");
    }

    @OnClick(R.id.btn_finish)
    void clickSave() {
        // Nickname and signature compare the trimmed text with the stored user info and just hide
        // when it is unchanged. Remark compares the untrimmed text with the original content and
        // saves through saveRemark instead of the request below.
        switch (type) {
            case "nickname":
                if (etContent.getText().toString().trim().equals(UserInfoManager.getInstance().getUserInfo().getNickName())) {
                    hide();
                    return;
                }
                break;
            case "sign":
                if (etContent.getText().toString().trim().equals(UserInfoManager.getInstance().getUserInfo().getSign())) {
                    hide();
                    return;
                }
                break;
            case "remark":
                if (etContent.getText().toString().equals(content)) {
                    hide();
                    return;
                }
                saveRemark();
                return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The text is sent as typed, without trimming.
        final String value = etContent.getText().toString();
        map.put("type_value", value);
        apiService.updateUserInfo(map).setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
            @Override
            public void onSuccess(UpdateUserInfoModel result) {
                // Local user info and listeners get the value that was sent.
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // Only nickname and signature reach this point; remark returns earlier.
                switch (type) {
                    case "nickname":
                        userInfo.setNickName(value);
                        EventBus.getDefault().post(new UpdateNicknameEvent(value));
                        break;
                    case "sign":
                        userInfo.setSign(value);
                        EventBus.getDefault().post(new UpdateSignatureEvent(value));
                        break;
                }
                UserInfoManager.getInstance().updateUserInfo(userInfo);
                hide();
            }
        }).execute();
    }

    public void setTitle(String title) {
        // Any other title leaves type as it was, so a new dialog keeps a null type.
        this.title = title;
        // The title decides which field is being edited
        switch (this.title){


            case "修改昵称":
                type = "nickname";
                break;
            case "修改签名":
                type = "sign";
                break;
            case "设置备注":
                type = "remark";
                break;
        }
    }

    public void setContent(String content) {
        this.content = content;
        // Each call reconfigures the editor from type and this content, so setTitle has to come
        // first.
        setupEditor();
    }

    public void setZZFriend(ZZFriend friend) {
        this.friend = friend;
    }

    /**
     * Requires setZZFriend to have been called; the uid must parse as a long, or Long.parseLong
     * throws NumberFormatException.
     */
    private void saveRemark() {
        final String remark = etContent.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("friend_uid", Long.parseLong(friend.getUid()));
        params.put("remark", remark);
        sendTcpRequest("friend.RemarkFriend", params, new ResultListener() {
            @Override
            public void onResult(String result) {

                // The result string is not inspected; the callback applies the remark to the
                // cached friend, publishes it and hides.
                friend.setRemark(remark);
                ImManager.getInstance().updateFriend(friend);
                EventBus.getDefault().post(new FriendRemarkUpdateEvent(remark));
                hide();
            }
        });
    }
}
