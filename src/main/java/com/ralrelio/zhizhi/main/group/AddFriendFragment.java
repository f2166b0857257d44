/*
 * Fragment page for adding a friend. It shows the user's own QR code built from their id and
 * avatar, searches for another user by the number typed into the search box, and opens the profile
 * it finds. Before the scan panel is expanded through the host's GroupStateListener, it asks for
 * camera and storage permissions. A SoftKeyboardPopup created in onViewCreated reports the
 * keyboard height, and backView is shown while the keyboard is up; tapping backView hides the
 * keyboard. That listener is detached while the page is hidden and reattached when it is shown,
 * and the popup is closed in onDestroyView.
 */
package com.ralrelio.zhizhi.main.group;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.zxing.WriterException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.im.SearchFriendIMModel;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.RomUtils;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.XorBase64Codec;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;

import java.util.HashMap;
import java.util.List;

public class AddFriendFragment extends SHPullDownFragment implements TextView.OnEditorActionListener, KeyboardHeightListener {


    @BindView(R.id.et_search_add_friend)
    EditText etSearch;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.cl_main_code)
    ConstraintLayout clMainCode;
    @BindView(R.id.btn_clear)
    Button clearBtn;
    @BindView(R.id.view_invite_friend)
    InviteFriendView viewInviteFriend;
    @BindView(R.id.back_view)
    View backView;

    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Set once a re-check confirms camera access; after that, scan taps skip the permission
     * request.
     */
    private boolean cameraPermissionGranted = false;
    private SoftKeyboardPopup keyboardHelper;

    // 输入框触摸事件处理，处于拉出面板状态时，拦截触摸事件
    @OnTouch(R.id.et_search_add_friend)
    boolean touch(View v, MotionEvent event) {
        // Only the AddFriendAndCreateGroupActivity host has a pull-down helper. With any other
        // host this returns false, so the EditText handles the touch normally.
        if (getActivity() instanceof AddFriendAndCreateGroupActivity)
            return !((AddFriendAndCreateGroupActivity) getActivity()).pullDownHelper.isCollapsed();
        return false;
    }

    private final int permissionRequestCode = 1000;

    @OnClick(R.id.rl_scan)
    void clickScanCode() {
        // Does nothing when there is no host listener or when the panel is already expanded.
        if (callback2 == null || callback2.isExpanded())
            return;

        KeyboardUtils.hideKeyboard(getActivity());
        // Used only when the flag is already set: the panel expands if the system still reports
        // the camera grant, and otherwise setExpanded(false) is passed.
        boolean needExpand = com.yanzhenjie.permission.AndPermission.hasPermissions(requireActivity(), Manifest.permission.CAMERA);
        if (cameraPermissionGranted) {
            if (callback2 != null)
                callback2.setExpanded(needExpand);
        } else {
            PermissionRequest.PermissionRequestBuilder builder = PermissionRequest.builder(requireActivity());
            // The camera is left out of the request when RomUtils reports that the request is
            // skipped or that the system prompts for it on its own.
            if (!RomUtils.isCameraRequestSkipped() && !RomUtils.isCameraPromptedBySystem()) {
                builder = builder.addPermissions(Manifest.permission.CAMERA);
            }
            // Both storage permissions are added to every request.
            builder.addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            // This callback re-checks camera access. If access is missing, a
                            // dialog offers to open the settings; otherwise the flag is set and
                            // the panel is expanded.
                            if (!AppUtils.checkCameraPermission()) {
                                PermissionRequest.showDialog(getActivity(), "您可以在“设置”中开启访问相机权限", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + getActivity().getPackageName()));
                                        getActivity().startActivity(intent1);
                                    }
                                });
                            } else {
                                cameraPermissionGranted = true;
                                if (callback2 != null)
                                    callback2.setExpanded(true);
                            }
                        }
                    }).onDenied(new PermissionDeniedHandler(requireActivity(), "您可以在“设置”中开启访问相机权限")).start();
        }
    }

    @OnClick(R.id.btn_clear)
    void clickClear() {
        etSearch.setText("");
    }

    /**
     * Set in onAttach only when the host implements GroupStateListener; while it is null, scan
     * taps do nothing.
     */
    private GroupStateListener callback2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof GroupStateListener) {
                callback2 = (GroupStateListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement IQrCodeCamera");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // keyboardHelper is assigned in onViewCreated, so this relies on the view having been
        // created.
        keyboardHelper.close();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_add_friend;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A positive height means the keyboard is open; backView then appears, and tapping it
        // hides the keyboard.
        if (height > 0) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The popup can still be null here, because a visibility hint may arrive before
        // onViewCreated.
        if (keyboardHelper != null) {
            if (!visible) {
                // Detaching while the page is hidden stops it from toggling its backView when the
                // keyboard opens on another page.
                keyboardHelper.setListener(null);
            } else {
                keyboardHelper.setListener(this);
            }
        }
    }

    /**
     * Filled by the injection in initViews.
     */
    ApiService apiService;

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        keyboardHelper = new SoftKeyboardPopup(requireActivity());
        keyboardHelper.setListener(this);
        // show is posted so that it runs once the view hierarchy has been attached and laid out.
        clMainCode.post(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.show();
            }
        });
        setPullDownTouchEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        etSearch.setOnEditorActionListener(this);
        // setRawInputType brings up a numeric keyboard without restricting which characters the
        // field accepts.
        etSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
        showInviteCode();
    }


    private void showInviteCode() {
        viewInviteFriend.adjustForSmallScreen();

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The QR payload uses the user's zz id, or the phone number when the id is empty.
        String content = userInfo.getZzId();
        if (TextUtils.isEmpty(content))
            content = userInfo.getPhone();
        // Server time in whole seconds is prepended: at 5000123 ms with id "88" the text is
        // "500088".
        String qrContent = TimeUtils.getServerTimeMillis() / 1000 + content;

        qrContent = XorBase64Codec.encode(qrContent);

        // The avatar is loaded as a 120×120 ARGB bitmap with round corners. The QR code is built
        // only in the load callback, so if the load fails, ivCode keeps whatever it showed before.
        ImageOptions.OptionsBuilder builder = new ImageOptions.OptionsBuilder(ivCode, UserInfoManager.getInstance().getUserInfo().getThumbImage());
        final String finalQrContent = qrContent;
        builder.decodeFormat(DecodeFormat.PREFER_ARGB_8888).size(120, 120).roundCorners().callback(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Draws a 120-pixel logo: a shadowed white disc of radius 57, then a white disc of
                // radius 60 on top, then the avatar scaled into the 106-pixel square from 7 to
                // 113.
                Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                Paint paint1 = new Paint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                ivCode.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                paint.setShadowLayer(11, 0, 5, Color.parseColor("#33000000"));
                paint1.setAntiAlias(true);
                paint1.setColor(Color.WHITE);
                canvas.drawCircle(60, 60, 57, paint);
                canvas.drawCircle(60, 60, 60, paint1);
                canvas.drawBitmap(resource, new Rect(0, 0, resource.getWidth(), resource.getHeight()), new Rect(7, 7, 113, 113), null);
                Bitmap qrBitmap;
                try {
                    // Produces a 400×400 code with the logo bitmap; on a WriterException, ivCode
                    // is left unchanged.
                    qrBitmap = com.yzq.zxinglibrary.encode.CodeCreator.createQRCode(finalQrContent, 400, 400, bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                    qrBitmap = null;
                }
                if (qrBitmap != null)
                    ivCode.setImageBitmap(qrBitmap);
                // Returning false lets Glide go on to deliver the resource to its target as usual.
                return false;
            }


        });
        ImageLoader.getInstance().fetchBitmap(builder.build());

        // The name and panels are shown at once, before the avatar and QR code have loaded.
        tvName.setText(userInfo.getNickName());
        viewInviteFriend.setVisibility(View.VISIBLE);
        clMainCode.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Fires on the IME search action or on an Enter key-down; for any other action, false is
        // returned so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchUser(v.getText().toString().trim());
            handled = true;
        }
        return handled;
    }

    private void searchUser(String s) {
        // An empty query only hides the keyboard.
        if (TextUtils.isEmpty(s)) {
            KeyboardUtils.hideKeyboard(getActivity());
            return;
        }

        // A query equal to the user's own phone or zz id is refused locally, without any request.
        if (TextUtils.equals(s, UserInfoManager.getInstance().getUserInfo().getPhone())
                || TextUtils.equals(s, UserInfoManager.getInstance().getUserInfo().getZzId())) {
            ToastUtils.getInstance().showToast(getActivity(), "抱歉 不能搜索添加自己");
            KeyboardUtils.hideKeyboard(getActivity());
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", s);

        // Sends user.SearchUser with the query under "content"; onResult parses the JSON reply
        // into SearchFriendIMModel.
        sendTcpRequest("user.SearchUser",
                paramsMap,
                true,
                true,
                new ResultListener() {
                    @Override
                    public void onResult(String result) {
                        SearchFriendIMModel model = JsonParser.getInstance().fromJson(result, SearchFriendIMModel.class);
                        // A null user list means no match; a toast is shown and the keyboard is
                        // hidden.
                        if (model.getUserInfoList() == null) {
                            ToastUtils.getInstance().showToast(getActivity(), "sorry没有找到你的小伙伴");
                            Activity activity = requireActivity();
                            if (activity != null)
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        KeyboardUtils.hideKeyboard(getActivity());
                                    }
                                });
                        } else {
                            // Only the first match is opened, with "search" passed as the source.
                            UserInfo userInfo = model.getUserInfoList().get(0);
                            UserNavigator.navigateToUser(AddFriendFragment.this.getActivity(), userInfo.getUid(), "search");

                            Activity activity = requireActivity();
                            if (activity != null)
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The search box is emptied and unfocused, and backView is
                                        // hidden, so the page is reset when the user returns from
                                        // the profile.
                                        etSearch.setText("");
                                        etSearch.clearFocus();
                                        backView.setVisibility(View.GONE);
                                    }
                                });
                        }
                    }
                });

    }
}
