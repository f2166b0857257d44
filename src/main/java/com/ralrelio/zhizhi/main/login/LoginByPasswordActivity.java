/*
 * Signs in with phone and password through LoginByPasswordPresenter, with the presenter injected
 * in initViews. The confirm button sends both fields, and the presenter answers by calling one of
 * the two navigate methods. Both of them clear the task, and unlike the SMS-code screen, neither
 * posts a LoginEvent.
 */
package com.ralrelio.zhizhi.main.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.base.BasePresenterActivity;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.widget.text.GradientBottomLineEditText;

/**
 * 功能描述：
 * 手机号 + 密码登录
 */
public class LoginByPasswordActivity extends BasePresenterActivity<LoginByPasswordPresenter> implements LoginByPasswordContract.View {
    @BindView(R.id.et_phone)
    GradientBottomLineEditText etPhone;
    @BindView(R.id.et_password)
    GradientBottomLineEditText etPassword;
    @BindView(R.id.btn_sure)
    Button btnSure;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_by_password;
    }

    @Override
    protected void initViews() {
        // The presenter used by clickSure is injected here.
        ApiClients.newApiClient().inject(this);
    }

    @OnClick(R.id.btn_sure)
    void clickSure() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // Nothing is sent, and no message is shown, while either field is empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }
        presenter.login(phone, password);
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void navigateToGenderSetup() {
        Intent intent = new Intent(this, ChangeGenderActivity.class);
        // Uses the same clear-task flags as navigateToMain, so no login screen stays behind the
        // gender screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
