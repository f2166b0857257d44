/*
 * Shows the signed-in user's profile page: a cover image sized from the screen, a UserPageView
 * filled from UserInfoManager, and dialogs for editing nickname, signature and birthday. Changing
 * the cover or avatar asks for storage permissions, then opens PhotoPickerActivity with request
 * code 100. onActivityResult takes the first returned path and passes it to updateUserImage, which
 * uploads the image as Base64 and writes the returned URL back into the cached UserInfo. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy; in between it posts
 * cover and avatar events and handles ShareToQQEvent. Back presses close an open dialog before the
 * page itself.
 */
package com.ralrelio.zhizhi.main.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.main.friend.FriendListActivity;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.event.UpdateAvatarEvent;
import com.ralrelio.zhizhi.model.event.UpdateCoverEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.view.UserPageView;
import com.ralrelio.zhizhi.view.ZZImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mine
 */
public class MineActivity extends BaseActivity implements UserPageView.UserPageListener {

    /**
     * Filled by MineActivity_ViewBinding, which also routes a click on this button to clickFinish.
     */
    @BindView(R.id.btn_finish)
    ImageButton btnFinish;
    @BindView(R.id.user_page_view)
    UserPageView viewUserPage;
    /**
     * Sized in initViews6 and bound to longClickIvCover for long presses.
     */
    @BindView(R.id.iv_cover) ZZImageView coverIv;
    @BindView(R.id.iv_shade)
    ImageView ivShade;
    @BindView(R.id.iv_tip_edit_cover)
    ConstraintLayout ivTipEditCover;

    /**
     * Created in initDialogs, which onCreate calls after initViews6; changeNickname,
     * changeSignature, changeGender and onBackPressedSupport call them without null checks.
     */
    private EditContentDialog nicknameDialog;
    private EditContentDialog signDialog;
    private SelectBirthdayDialog birthdayDialog;

    /**
     * Set by the inject call in initViews; updateUserImage calls it without a null check.
     */
    ApiService apiService;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void setupStatusBar() {
        // Colour 0 is a fully transparent ARGB value.
        StatusBarUtils.setStatusBarColor(this, 0, null);
    }

    /**
     * Uploads the file at imagePath under the given type. On success, result.getImage() goes into
     * the cached UserInfo: "cover" sets the cover and "image" sets the avatar, and any other type
     * changes no field. Either way the user info is saved, the edit-cover tip is recomputed and
     * UpdateCoverEvent is posted. For example, a cover upload returning url U calls setCover(U)
     * and sets the HasIntoChangeCover preference to true.
     */
    private void updateUserImage(final String imagePath, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The whole file is read and encoded here, before the request is built, and the map holds
        // the entire Base64 string.
        map.put("type_value", ImageUtil.fileToBase64(imagePath));

        apiService.updateUserInfo(map).setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
            @Override
            public void onSuccess(UpdateUserInfoModel result) {

                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                switch (type) {
                    case "cover":
                        userInfo.setCover(result.getImage());
                        // Only the preference write is posted to the UI thread; the rest of
                        // onSuccess runs on the thread that calls the listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceUtil.put(MineActivity.this, "HasIntoChangeCover", true);
                            }
                        });
                        break;
                    case "image":
                        userInfo.setImage(result.getImage());
                        break;
                }

                UserInfoManager.getInstance().updateUserInfo(userInfo);
                updateEditCoverTip();
                // Posted after both avatar and cover uploads, not only for covers.
                EventBus.getDefault().post(new UpdateCoverEvent());
            }
        }).execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Runs after super.onCreate, because initViews6 reads the @BindView fields and needs the
        // views bound by then.
        initViews6();
        initDialogs();
    }

    private void initViews6() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnFinish.getLayoutParams();
        // Below KitKat the fixed accurate_5dp dimension is used; from KitKat on the top margin
        // equals the status bar height.
        int top = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ?
                      getResources().getDimensionPixelSize(R.dimen.accurate_5dp) : StatusBarUtils.getStatusBarHeight(this);
        params.setMargins(0, top, 0, 0);
        btnFinish.setLayoutParams(params);

        viewUserPage.adjustBackgroundMargin();

        params = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        // Height is 31% of screen height, truncated; for example, a 1920 px tall screen gives
        // (int)(1920 * 0.31) = 595 px.
        params.height = (int)(ScreenUtils.getScreenHeight(this) * 0.31F);
        coverIv.setLayoutParams(params);

        // The cover is loaded only if a user is cached and their cover URL is non-empty; otherwise
        // the view keeps its layout defaults.
        if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getCover())) {
            coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverIv.loadImageUrl(UserInfoManager.getInstance().getUserInfo().getCover());
        }

        // The shade is shown only on large screens; on others it keeps the visibility set in the
        // layout.
        if (ScreenUtils.isLargeScreen(this)) {
            ivShade.setVisibility(View.VISIBLE);
        }

        viewUserPage.refreshUserInfo();
        viewUserPage.applyMinimalLayout();
        // Lets the page view call the UserPageListener methods below: openFriendList,
        // changeAvatar, changeNickname and the rest.
        viewUserPage.setListener(this);

        coverIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Requests both storage permissions. The callback given to onGranted starts the
                // picker with changeBg true and request code 100, which onActivityResult handles
                // as a cover change. Returning false reports the long press as not consumed.
                PermissionRequest.builder(MineActivity.this)
                        .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions) {
                                Intent intent = new Intent(MineActivity.this, PhotoPickerActivity.class);
                                intent.putExtra("pickAvatar", true);
                                intent.setAction("ACTION_CROP_PICK");
                                intent.putExtra("changeBg", true);
                                startActivityForResult(intent, 100);
                            }
                        })
                        .onDenied(new PermissionDeniedHandler(MineActivity.this, "使用照片需要访问相册可以在“设置”中允许访问照片"))
                        .start();
                return false;
            }
        });
        // Sets the tip from the cover state once the cover has been laid out.
        updateEditCoverTip();
    }

    private void initDialogs() {
        nicknameDialog = new EditContentDialog(MineActivity.this);
        nicknameDialog.setTitle("修改昵称");
        signDialog = new EditContentDialog(MineActivity.this);
        signDialog.setTitle("修改签名");
        birthdayDialog = new SelectBirthdayDialog(this);
    }

    /**
     * The tip is visible while no cover is set; otherwise it is INVISIBLE, which keeps its layout
     * space.
     */
    private void updateEditCoverTip() {
        if (isCoverEmpty()) {
            ivTipEditCover.setVisibility(View.VISIBLE);
        } else {
            ivTipEditCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calls getCover on getUserInfo() without a null check, so UserInfoManager must hold a user
     * whenever this runs.
     */
    private boolean isCoverEmpty() {
        return TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getCover());
    }

    @OnClick(R.id.btn_finish)
    void clickFinish() {
        finish();
    }

    /**
     * The same picker launch as the listener in initViews6, but this one returns true, so the long
     * press counts as consumed.
     */
    @OnLongClick(R.id.iv_cover)
    boolean longClickIvCover() {

        PermissionRequest.builder(MineActivity.this)
                .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                        Intent intent = new Intent(MineActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("pickAvatar", true);
                        intent.setAction("ACTION_CROP_PICK");
                        intent.putExtra("changeBg", true);
                        startActivityForResult(intent, 100);
                    }
                })
                .onDenied(new PermissionDeniedHandler(MineActivity.this, "使用照片需要访问相册可以在“设置”中允许访问照片"))
                .start();

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {return;}
        if (100 == requestCode) {
            ArrayList<String> imagesSelected = data.getStringArrayListExtra("PHOTO_PATH_LIST");
            Uri mUri = Uri.parse(imagesSelected.get(0));
            String imagePath = mUri.getPath();
            boolean isChangBg = data.getBooleanExtra("changeBg", false);

            // A cover is shown from the local file and the tip hidden before the upload finishes.
            // An avatar change posts UpdateAvatarEvent with the local path, then uploads. If
            // neither extra is true, nothing happens.
            if (isChangBg) {
                coverIv.loadImageUrl(imagePath);
                ivTipEditCover.setVisibility(View.INVISIBLE);
                updateUserImage(imagePath, "cover");
            } else {
                boolean isChangeAvatar = data.getBooleanExtra("changeAvatar", false);
                if (isChangeAvatar) {
                    EventBus.getDefault().post(new UpdateAvatarEvent(imagePath));
                    updateUserImage(imagePath, "image");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareToQQEvent(ShareToQQEvent event) {
        // ShareToQQEvent reaches every subscriber; this one acts only when the event names
        // "MineActivity".
        if (event.activityName.equals(getClass().getSimpleName())) {
            ShareHelper.shareToQq(this, event.shareInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish, so the exit animation runs whether the page closes through the finish
        // button or through back.
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }

    @Override
    public void openSetting() {
    }

    @Override
    public void openFriendList() {
        // Taps that come too soon after an earlier one are dropped, so FriendListActivity is not
        // opened twice.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, FriendListActivity.class);
        intent.putExtra("extraShowAddFriendBtn", false);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
    }

    @Override
    public void openFriendApply() {
    }

    @Override
    public void changeAvatar() {
        // Sets changeBg false and changeAvatar true, so onActivityResult takes the avatar branch
        // and uploads under type "image".
        PermissionRequest.builder(this)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                        Intent intent = new Intent(MineActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("pickAvatar", true);
                        intent.setAction("ACTION_CROP_PICK");
                        intent.putExtra("changeBg", false);
                        intent.putExtra("changeAvatar", true);
                        startActivityForResult(intent, 100);
                    }
                })
                .onDenied(new PermissionDeniedHandler(this, "使用照片需要访问相册\n可以在“设置”中允许访问照片"))
                .start();
    }

    @Override
    public void changeNickname() {
        // The dialog is refilled with the cached nickname each time it opens, so earlier unsaved
        // edits are discarded.
        nicknameDialog.setContent(UserInfoManager.getInstance().getUserInfo().getNickName());
        nicknameDialog.show();
    }

    @Override
    public void changeSignature() {
        signDialog.setContent(UserInfoManager.getInstance().getUserInfo().getSign());
        signDialog.show();
    }

    @Override
    public void changeGender() {
        // The gender callback opens birthdayDialog.
        birthdayDialog.show();
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        // Checked in order: signature, then nickname, then birthday. The first two are hidden and
        // the birthday dialog is dismissed. The activity's own back handling runs only when no
        // dialog is showing.
        if (signDialog.isShowing()) {
            signDialog.hide();
        } else if (nicknameDialog.isShowing()) {
            nicknameDialog.hide();
        } else if (birthdayDialog.isShowing())  {
            birthdayDialog.dismiss();
        } else {
            super.onBackPressedSupport();
        }
    }

}
