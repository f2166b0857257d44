/*
 * Collects an invite code for the phone number passed in the launching intent and checks it with
 * the server. On success it plays a short animation, then opens the user-info screen and closes
 * itself. Input comes from either the in-layout numeric ZZKeyBoard or the system soft keyboard.
 * That choice is made once in onCreate from an intent flag, and the window's soft input mode,
 * showKeyboard and clickRoot all follow it. A code found on the clipboard is filled in
 * automatically, with the inviter's nickname in the title. The input's listener drives the flow: a
 * complete code enables the confirm button and starts the check, and an incomplete one disables
 * it.
 */
package com.ralrelio.zhizhi.main.login.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.login.ComplementedUserInfoActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.login.CheckInviteCodeModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.chat.OutsideInviteManager;
import com.ralrelio.zhizhi.view.keyboard.ZZKeyBoard;
import com.ralrelio.zhizhi.widget.text.VerificationCodeInput;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class InviteCodeActivity extends BaseActivity implements VerificationCodeInput.OnItemClickListener, VerificationCodeInput.OnVerificationChangeListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    //region as-generated widgets
    @BindView(R.id.ver_input)
    VerificationCodeInput verInput;

    @BindView(R.id.view_keyboard)
    ZZKeyBoard zzKeyBoard;

    @BindView(R.id.btn_sure)
    Button btnSure;

    @BindView(R.id.ll_login_success)
    LinearLayout llLoginSuccess;

    @BindView(R.id.iv_login_success)
    ImageView ivLoginSuccess;

    ApiService apiService;
    //endregion

    //region members
    private boolean isPureNum;//输入框是否是纯数字，决定显示何种键盘
    private String phone;// 登录的手机号
    /**
     * Holds the delayed navigation started by playSuccessAnimation; onDestroy disposes it so the
     * pending action is dropped once the activity is destroyed.
     */
    private Disposable successDisposable;
    //endregion

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }

    /**
     * Hides the confirm button, shows the success layout and starts its frame animation, then runs
     * the given action one second later on the main thread. The image's drawable must be an
     * AnimationDrawable or the cast fails.
     */
    private void playSuccessAnimation(Runnable runnable) {
        btnSure.setVisibility(View.INVISIBLE);
        llLoginSuccess.setVisibility(View.VISIBLE);

        AnimationDrawable ad = (AnimationDrawable) ivLoginSuccess.getDrawable();
        ad.start();

        // 延迟1秒后在主线程执行
        successDisposable = Observable.just(runnable).delay(1000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Runnable>() {
            @Override
            public void accept(Runnable runnable) throws Exception {
                runnable.run();
            }
        });
    }

    /**
     * Builds the title from a fixed prefix, the inviter's nickname and a fixed suffix, colouring
     * only the nickname part. Names over 12 bytes, as measured by StringUtils.getByteLength, are
     * cut to 12 bytes and given "...", which falls inside the coloured span. Example: a shown name
     * "Ann" gives a span from 5, the prefix's char length, to 8.
     */
    private void showRecognizedNickname(String nickname) {
        String highlightColor = "#FFFFD954";
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(highlightColor));
        StringBuilder inviteByBuilder = new StringBuilder();
        if (StringUtils.getByteLength(nickname) > 12) {
            inviteByBuilder.append(StringUtils.truncateToBytes(nickname, 12));
            inviteByBuilder.append("...");
        } else {
            inviteByBuilder.append(nickname);
        }
        SpannableString spanString = new SpannableString("已自动识别" + inviteByBuilder.toString() + "的邀请码");
        int start = "已自动识别".length();
        int end = "已自动识别".length() + inviteByBuilder.toString().length();
        spanString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spanString);
    }

    /**
     * Focuses the input first, then opens the keyboard that isPureNum selects: the ZZKeyBoard,
     * pointed at verInput, or the system soft input for the focused field.
     */
    private void showKeyboard() {
        verInput.requestInputFocus();
        if (isPureNum) {
            if (!zzKeyBoard.isShowing()) {
                zzKeyBoard.show();
            }
            zzKeyBoard.setTarget(verInput);
        } else {
            KeyboardUtils.showSoftInput(verInput.getCurrentFocus());
        }
    }

    /**
     * 检查输入的邀请码
     */
    private void checkInviteCode() {
        // Without a phone number no request is sent; apiService must already be injected by
        // initViews.
        if (!TextUtils.isEmpty(phone)) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("phone", phone);
            parameters.put("code", verInput.getText());
            apiService.checkInviteCode(parameters)
                    .setSuccessListener(new ApiRequest.SuccessListener<CheckInviteCodeModel>() {
                        @Override
                        public void onSuccess(CheckInviteCodeModel model) {
                            // Only a model reporting success moves on to the animation and
                            // navigation; otherwise the screen is left as it is.
                            if (model.isSuccess()) {
                                navigateToComplementInfo();
                            }
                        }
                    }).setErrorListener(new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    // A failed request resets the title to its default text and shows the confirm
                    // button again so the user can retry.
                    tvTitle.setText("填写邀请码");
                    btnSure.setVisibility(View.VISIBLE);
                }
            }).execute();
        }
    }

    private void navigateToComplementInfo() {
        // Navigation waits for the one-second success delay; finish() then closes this screen with
        // its slide-out transition.
        playSuccessAnimation(new Runnable() {
            @Override
            public void run() {
                ComplementedUserInfoActivity.start(InviteCodeActivity.this, phone, "phone");
                finish();
            }
        });
    }

    //region binding listeners
    @Override
    public void onCodeIncomplete(String code) {
        btnSure.setEnabled(false);
    }

    @Override
    public void onCodeComplete(String code) {
        btnSure.setEnabled(true);
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
            }
        }
        checkInviteCode();
    }

    @Override
    public void onItemClick() {
        showKeyboard();
    }

    @OnClick({R.id.ver_input})
    void clickVerInput() {
        showKeyboard();
    }

    @OnClick({R.id.btn_sure})
    void clickBtnSure() {
        checkInviteCode();
    }

    @OnClick({R.id.cl_root})
    void clickRoot() {
        // Tapping the background closes whichever keyboard isPureNum selected.
        if (isPureNum) {
            if (zzKeyBoard.isShowing()) {
                zzKeyBoard.hide();
            }
        } else {
            KeyboardUtils.hideSoftInput(verInput.getCurrentFocus());
        }
    }
    //endregion

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the one after successful navigation.
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        if (successDisposable != null) {
            successDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void initViews() {
        // Supplies apiService, which checkInviteCode depends on.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read once. A missing phone leaves checkInviteCode doing nothing.
        isPureNum = getIntent().getBooleanExtra("extraInputIsPureNum", false);
        phone = getIntent().getStringExtra("extraRegisterPhone");

        // With the custom keyboard the system one is kept hidden so the two never overlap;
        // otherwise the system keyboard is kept visible.
        if (isPureNum) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        verInput.setBottomLineGradientColor(Color.parseColor("#BEEEF9"), Color.parseColor("#E6DCFB"), Color.parseColor("#F8BAD4"));
        verInput.setOnVerificationChangeListener(this);
        verInput.setOnItemClickListener(this);
        // Opens the keyboard as soon as the screen is created.
        clickVerInput();

        // If the clipboard holds an invite, the inviter's nickname goes into the title and the
        // code into the input; nothing changes when none is found.
        OutsideInviteManager.getInstance().checkClipboardInvite(new OutsideInviteManager.InviteCallback() {
            @Override
            public void onInviteFound(String code, UserInfo user) {
                showRecognizedNickname(user.getNickName());
                verInput.setText(code);
            }

            @Override
            public void onInviteMissing() {
            }
        });
    }
}
