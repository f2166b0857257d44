/*
 * Runs sign-in by phone number and SMS code, and sends unregistered numbers into invite-code
 * registration. The presenter drives the screen through the View callbacks: setRegisterMode picks
 * the branch, setCaptchaType opens the code input and starts the resend countdown, and the
 * navigate and onCheckSuccess callbacks leave the screen. Once the code input is full, the code is
 * sent for a sign-up check when isRegister is set, and for a login otherwise. isRegister and
 * isPureNum are the shared state, and both must be set by the presenter before the code is
 * completed.
 */
package com.ralrelio.zhizhi.main.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.base.BasePresenterActivity;
import com.ralrelio.zhizhi.main.login.invite.InviteCodeActivity;
import com.ralrelio.zhizhi.model.event.LoginEvent;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.text.CountdownTextView;
import com.ralrelio.zhizhi.widget.text.VerificationCodeInput;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：
 * 手机号 + 短信验证码登录；未注册的手机号校验验证码后进入邀请码注册
 */
public class LoginActivity extends BasePresenterActivity<LoginByCaptchaPresenter> implements LoginByCaptchaContract.View {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send_captcha)
    CountdownTextView tvSendCaptcha;
    @BindView(R.id.vci_code)
    VerificationCodeInput vciCode;
    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * Set only through setRegisterMode; while false, a completed code goes to loginByCaptcha.
     */
    private boolean isRegister;
    /**
     * Stored from setCaptchaType and only read in onCheckSuccess, which hands it on to
     * InviteCodeActivity.
     */
    private boolean isPureNum;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Injection comes first because the code listener set below calls the presenter.
        ApiClients.newApiClient().inject(this);
        vciCode.setOnVerificationChangeListener(new VerificationCodeInput.OnVerificationChangeListener() {
            @Override
            public void onCodeComplete(String code) {
                // The phone is read again when the code is complete, so an edit made after sending
                // the code is the one used.
                String phone = etPhone.getText().toString();
                if (isRegister) {
                    presenter.checkSignUpCaptcha(phone, code);
                } else {
                    presenter.loginByCaptcha(phone, code);
                }
            }

            @Override
            public void onCodeIncomplete(String code) {
                tvError.setVisibility(View.INVISIBLE);
            }
        });
    }

    @OnClick(R.id.tv_send_captcha)
    void clickSendCaptcha() {
        String phone = etPhone.getText().toString();
        // No request while the phone is empty or a countdown still runs, which blocks resends
        // inside the 60 seconds.
        if (TextUtils.isEmpty(phone) || tvSendCaptcha.isRunning()) {
            return;
        }
        presenter.sendCaptcha(phone);
    }

    @OnClick(R.id.tv_password_login)
    void clickPasswordLogin() {
        startActivity(new Intent(this, LoginByPasswordActivity.class));
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.getInstance().showToast(this, message);
    }

    @Override
    public void showCountdown(String text, int leftTime) {
        showMessage(text);
        // Unlike setCaptchaType, the countdown starts from the leftTime the presenter gives rather
        // than from 60.
        tvSendCaptcha.setTotalTime(leftTime);
        tvSendCaptcha.startCountdown();
    }

    @Override
    public void setCaptchaType(boolean checkCode, boolean pureNum) {
        isPureNum = pureNum;
        vciCode.setVisibility(View.VISIBLE);
        // The input is cleared and the 60-second button countdown starts before
        // presenter.startCountdown, so the button and the presenter begin together.
        vciCode.clearAll(true);
        tvSendCaptcha.setTotalTime(60);
        tvSendCaptcha.startCountdown();
        presenter.startCountdown();
    }

    @Override
    public void setRegisterMode(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public void showPhoneCode(String phoneCode) {
        vciCode.setText(phoneCode);
    }

    @Override
    public void onCheckSuccess(boolean isSuccess) {
        Intent intent = new Intent(this, InviteCodeActivity.class);
        // The phone and the pure-number flag travel as extras under these exact keys, which
        // InviteCodeActivity has to read by the same names.
        intent.putExtra("extraRegisterPhone", etPhone.getText().toString());
        intent.putExtra("extraInputIsPureNum", isPureNum);
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoginError(boolean showToast) {
        tvError.setText(R.string.login_captcha_error);
        tvError.setVisibility(View.VISIBLE);
        if (showToast) {
            showMessage(getString(R.string.login_captcha_error));
        }
        // The typed code is wiped so that a fresh code can be entered; the error text stays until
        // onCodeIncomplete hides it.
        vciCode.clearAll(true);
    }

    @Override
    public void navigateToMain() {
        // LoginEvent is posted before the switch; the clear-task flags then drop the login screens
        // from the back stack.
        EventBus.getDefault().post(new LoginEvent());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void navigateToGenderSetup() {
        EventBus.getDefault().post(new LoginEvent());
        startActivity(new Intent(this, ChangeGenderActivity.class));
        // Only this activity is finished here; screens below it in the task stay.
        finish();
    }

    @Override
    public Context getContext2() {
        return this;
    }
}
