/*
 * Completes a new account with a nickname and an optional avatar, then moves on to gender
 * selection. The name field and the picked avatar bitmap drive the confirm button's enabled state
 * and style. Picking an avatar goes through a storage-permission request, then the photo picker,
 * then onActivityResult, which may submit automatically. Submitting sends the Base64 JPEG avatar
 * to the presenter; on success a one-second animation plays before ChangeGenderActivity opens and
 * this screen finishes.
 */
package com.ralrelio.zhizhi.main.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BasePresenterActivity;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.text.InputLengthFilter;
import com.ralrelio.zhizhi.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：
 * 注册后完善用户信息（昵称、头像）
 */

public class ComplementedUserInfoActivity extends BasePresenterActivity<SignUpPresenter> implements LoginContract.View {
    /**
     * Both come from the launching intent's extras, and onCreate refuses to run without them.
     */
    private String typeId, userType;
    @BindView(R.id.iv_login_success)
    ImageView ivLoginSuccess;
    @BindView(R.id.ll_login_success)
    LinearLayout llLoginSuccess;
    @BindView(R.id.tv_avatar)
    TextView tvAvatar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.iv_plus)
    ImageView ivPlus;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    public static void start(Context context, String typeId, String type) {
        Intent intent = new Intent(context, ComplementedUserInfoActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("type", type);
        context.startActivity(intent);

        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
    }

    /**
     * Last height reported by onKeyboardHeightChanged; 0 or less means the keyboard is hidden.
     */
    private int keyboardHeight;

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        super.onKeyboardHeightChanged(height, orientation);
        // True only on a shown-to-hidden transition, e.g. 800 then 0; a repeated 0 does not clear
        // focus again.
        boolean keyboardHidden = height <= 0 && keyboardHeight > 0;
        keyboardHeight = height;
        if (keyboardHidden) {
            etName.clearFocus();
        }
    }

    @Override
    public void showSignUpError(boolean show) {
        // Despite the name, true makes the confirm button visible and false hides it.
        btnSure.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.btn_sure)
    void clickBtnSure() {
        // Stays empty when no avatar was picked, so sign-up can go ahead with a name only.
        String avatarData = "";
        if (avatarBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 80; NO_WRAP keeps the Base64 text on one line with no
            // line breaks.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] bytes = bos.toByteArray();
            avatarData = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        presenter.signUp(etName.getText().toString(), avatarData, typeId, userType);
        KeyboardUtils.hideKeyboard(etName);
    }

    @OnClick(R.id.iv_avatar)
    void clickIvAvatar() {
        // Rapid repeated taps are ignored, so at most one permission flow starts per burst.
        if(!ClickThrottle.isFastClick()) {
            PermissionRequest.builder(this)
                    .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            Intent intent = new Intent(ComplementedUserInfoActivity.this, PhotoPickerActivity.class);
                            intent.putExtra("pickAvatar", true);
                            intent.setAction("ACTION_CROP_PICK");
                            intent.putExtra("changeAvatar", true);
                            // Request code 100 is the one onActivityResult checks for.
                            startActivityForResult(intent, 100);
                            KeyboardUtils.hideKeyboard(etName);
                        }
                    })
                    .onDenied(new PermissionDeniedHandler(this, "使用照片需要访问相册可以在“设置”中允许访问照片"))
                    .start();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_completed_user_info;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, 0, null);
    }

    @Override
    public void onSignUpSuccess() {
        // The next screen opens only after the success animation, and this one finishes so Back
        // cannot return to the form.
        showSuccessThen(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ComplementedUserInfoActivity.this, ChangeGenderActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Kept so onDestroy can cancel the delayed step and stop it from starting an activity after
     * this one is gone.
     */
    private io.reactivex.disposables.Disposable successDisposable;

    @Override
    protected void onDestroy() {
        if (successDisposable != null) {
            successDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showSuccessThen(final Runnable runnable) {
        // Hiding the button while the animation plays prevents a second submit; the drawable of
        // ivLoginSuccess must be an AnimationDrawable or the cast fails.
        btnSure.setVisibility(View.INVISIBLE);
        llLoginSuccess.setVisibility(View.VISIBLE);
        ((AnimationDrawable) ivLoginSuccess.getDrawable()).start();
        // 成功动画播放 1 秒后在主线程执行
        successDisposable = io.reactivex.Observable.just(runnable)
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) throws Exception {
                        runnable.run();
                    }
                });
    }

    private void updateSureButtonStyle(boolean hasAvatar) {
        // The first branch uses a drawable with white text; the second uses a different drawable
        // with #B4B9C9 text.
        if (hasAvatar) {
            btnSure.setBackgroundResource(R.drawable.btn_huang_normal);
            btnSure.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            btnSure.setBackgroundResource(R.drawable.btn_hui_normal);
            btnSure.setTextColor(Color.parseColor("#B4B9C9"));
        }
    }

    /**
     * Called after the picker returns. Only when both a name and an avatar exist and an image was
     * just picked does it submit at once. If just one of them is missing, it shows the keyboard
     * and makes the button visible. If both are missing, it only shows the keyboard.
     */
    private void refreshSureButton(boolean justPicked) {
        boolean hasName = !TextUtils.isEmpty(etName.getText().toString().trim());
        boolean hasAvatar = avatarBitmap != null;
        if (!hasName && !hasAvatar) {
            showKeyboard();
        } else if (hasName && !hasAvatar) {
            showKeyboard();
            showSignUpError(true);
        } else if (!hasName && hasAvatar) {
            showKeyboard();
            showSignUpError(true);
        } else {
            if (justPicked) {
                clickBtnSure();
            } else {
                showKeyboard();
            }
        }
    }

    /**
     * Null until the picker returns an image; both the button logic and clickBtnSure test it.
     */
    private Bitmap avatarBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            boolean isHasAvatar = false;
            if (resultCode == Activity.RESULT_OK) {
                // Expects a non-null intent with a non-empty path list, of which only the first
                // entry is used.
                List<String> pathList = data.getStringArrayListExtra("PHOTO_PATH_LIST");
                Uri uri = Uri.parse(pathList.get(0));
                // The path string is parsed as a Uri and the decoded file is shown directly, with
                // no scaling.
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                avatarBitmap = bitmap;
                ivAvatar.setImageBitmap(bitmap);
                ivPlus.setVisibility(View.GONE);
                tvAvatar.setVisibility(View.GONE);
                updateSureButtonEnabled();
                isHasAvatar = true;
            }
            // A cancelled pick passes false, so refreshSureButton never submits and only shows the
            // keyboard.
            refreshSureButton(isHasAvatar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeId = getIntent().getStringExtra("typeId");
        userType = getIntent().getStringExtra("type");
        // Missing extras crash immediately instead of sending a sign-up without these values.
        if (typeId == null || userType == null) {
            throw new RuntimeException("完善用户信息，用户参数不能为空");
        }
        initInputViews();
    }


    private void initInputViews() {
        // The title's top margin is the status bar height plus accurate_20dp. Below KitKat, the
        // accurate_5dp dimension is used in place of the status bar height.
        int statusBarHeight = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? (int) getResources().getDimensionPixelSize(R.dimen.accurate_5dp) :
                StatusBarUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight + getResources().getDimensionPixelSize(R.dimen.accurate_20dp), 0, 0);
        tvTitle.setLayoutParams(layoutParams);

        // InputLengthFilter caps the nickname, here with a limit of 30.
        etName.setFilters(new InputFilter[]{new InputLengthFilter(30, false)});
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSureButtonEnabled();
            }
        });

        // Handles the keyboard's Next key. With an avatar and an enabled button it submits, and
        // with no avatar it opens the picker. With an avatar but an empty name it consumes the key
        // so focus stays in the field. Any other action returns false for default handling.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean isConsumed = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if (avatarBitmap != null && btnSure.isEnabled()) {
                        clickBtnSure();
                    } else {
                        if (avatarBitmap == null) {
                            clickIvAvatar();
                        } else {
                            isConsumed = true;
                        }
                    }
                }
                return isConsumed;
            }
        });
        // Starts disabled because the name is empty; updateSureButtonEnabled enables it later.
        btnSure.setEnabled(false);
        showKeyboardIfNeeded();
    }

    private void showKeyboardIfNeeded() {
        // On large screens the keyboard is not raised on entry.
        boolean showKeyboard = !ScreenUtils.isLargeScreen(this);
        if (showKeyboard) {
            etName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked after the 200 ms delay so the keyboard is not requested again if it
                    // is already up.
                    if (keyboardHeight <= 0) {
                        KeyboardUtils.showKeyboard(etName);
                    }
                }
            }, 200);
        }
    }

    /**
     * The button is enabled whenever the trimmed name is non-empty, even without an avatar. The
     * highlighted style needs both, so "  " gives disabled and grey, while "Li" without an avatar
     * gives enabled but grey.
     */
    private void updateSureButtonEnabled() {
        boolean isReady = true;
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            btnSure.setEnabled(false);
            updateSureButtonStyle(false);
        } else {
            btnSure.setEnabled(true);
            if (avatarBitmap == null)
                isReady = false;
            updateSureButtonStyle(isReady);
        }

    }


    private void showKeyboard() {
        // Unlike showKeyboardIfNeeded, this always requests the keyboard after 200 ms, whatever
        // the screen size or current keyboard height.
        etName.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(etName);
            }
        }, 200);
    }
}
