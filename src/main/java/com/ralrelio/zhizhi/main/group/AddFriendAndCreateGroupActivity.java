/*
 * Runs a two-page screen where the first page adds friends and the second picks friends for a new
 * group, with a QR scanner that fades in over the pages when the pull-down host expands it. Camera
 * work spans threads: startCamera builds a CameraManager on a worker thread and either opens it at
 * once or waits for surfaceCreated. stopCamera bumps a generation counter under cameraLock, so a
 * start thread that has not yet run does nothing. showScanView and showMainView set and clear
 * scanActive when their fades end, and handleScanResult acts only while it is set. Tab clicks and
 * page swipes share currentTab, the indicator animation and fragment visibility reporting, and
 * enough picked friends enable a finish button that uploads an avatar collage and then creates the
 * group.
 */
package com.ralrelio.zhizhi.main.group;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.friend.CodeResultActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.ListFooterRefreshEvent;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.im.SearchFriendIMModel;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.XorBase64Codec;
import com.ralrelio.zhizhi.utils.capture.CaptureHandler;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.visibility.FragmentVisibilityManager;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;
import com.yzq.zxinglibrary.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts both pages and the scanner, and is the selection listener, group state listener and
 * pull-down dismiss listener that the pages and host report to.
 */
public class AddFriendAndCreateGroupActivity extends SHPullDownActivity implements SurfaceHolder.Callback,
        CreateGroupFragment.SelectionListener, GroupStateListener, SHPullDownFragment.PullDownDismissListener {

    @BindView( R.id.cl_title )
    ConstraintLayout clTitle;
    @BindView( R.id.rl_title )
    ConstraintLayout rlTitle;
    @BindView( R.id.viewfinder_view )
    ViewfinderView viewfinderView;
    @BindView( R.id.preview_view )
    SurfaceView   previewView;
    @BindView( R.id.view_scan_pic )
    View          viewScanPic;

    @BindView( R.id.btn_finish )
    Button        btnFinish;
    @BindView( R.id.tv_friend )
    TextView      tvFriend;
    @BindView( R.id.tv_group )
    TextView      tvGroup;
    @BindView( R.id.view_line )
    View          vLine;
    @BindView( R.id.view_pager )
    ViewPager     viewPager;

    private AddFriendFragment  addFriendFragment;
    private CreateGroupFragment createGroupFragment;
    /**
     * Pages in adapter order, index 0 the add-friend page and index 1 the group page;
     * instantiateItem overwrites entries with the fragments the pager actually attaches.
     */
    private List<Fragment> fragments = new ArrayList<>();

    ApiService apiService;


    @OnClick( {R.id.ib_back, R.id.tv_cancel} )
    void clickBack() {
        onBackPressedSupport();
    }

    /**
     * Shared by the viewfinder and by every CameraManager that startCamera builds.
     */
    public com.yzq.zxinglibrary.bean.ZxingConfig zxingConfig;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether startCamera opens the
     * camera at once or registers for surfaceCreated.
     */
    private boolean surfaceReady;

    /**
     * Set only when the scan fade-out ends and cleared only when the fade-in ends, so
     * handleScanResult and showMainView ignore calls until the scanner is fully shown.
     */
    private boolean scanActive;

    /**
     * Replaced on every startCamera run and closed under cameraLock by stopCamera.
     */
    private com.yzq.zxinglibrary.camera.CameraManager cameraManager;

    /**
     * Built on the UI thread after the driver opens, and stopped and cleared by stopCamera.
     */
    private CaptureHandler captureHandler;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_friend_create_group;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    /**
     * Called when the pull-down gesture dismisses the screen; finishes with no enter animation and
     * the pull-down exit animation.
     */
    @Override
    public void onDismiss() {
        finish();
        overridePendingTransition(0, R.anim.pull_down_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters from EventBus to pair with onCreate, then cancels any fade that is still running
     * and drops its listeners; each set stays null until the scanner has been shown or hidden
     * once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (fadeOutSet != null) {
            fadeOutSet.cancel();
            fadeOutSet.removeAllListeners();
        }
        if (fadeInSet != null) {
            fadeInSet.cancel();
            fadeInSet.removeAllListeners();
        }
    }

    /**
     * Releases the camera before the superclass pause and marks the current page hidden, mirroring
     * onResume.
     */
    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
        if (fragments.size() > 0) {
            FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(fragments.get(currentTab).getClass().getName()), false);
        }
    }

    /**
     * Marks the current page visible after the superclass resume, then restarts the camera on a
     * worker thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fragments.size() > 0) {
            FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(fragments.get(currentTab).getClass().getName()), true);
        }
        startCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // forward touches to the viewfinder unless the pull-down gesture is in progress
        if (!pullDownHelper.dragging && viewfinderView != null) {
            viewfinderView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Page fade-out used when the scanner opens and fade-in used when it closes; kept in fields so
     * onDestroy can cancel them.
     */
    private AnimatorSet fadeOutSet;
    private AnimatorSet fadeInSet;
    /**
     * Set when the scanner opens and cleared by stopCamera; isExpanded reports this flag.
     */
    private boolean scanStarted;

    /**
     * The pull-down host calls this to open the scanner, passing its flag through as
     * showScanView's dim argument.
     */
    @Override
    public void setExpanded(boolean expanded) {
        showScanView(expanded);
    }

    /**
     * Acts only while the scanner is inactive: disables pull-down, makes every layer visible, then
     * fades the pages and title out. With dim false the camera is stopped and restarted first;
     * with dim true the camera started in onResume is reused.
     */
    public void showScanView(boolean dim) {
        if (!scanActive) {
            setPullDownEnabled(false);
            if (!dim) {
                stopCamera();
                startCamera();
            }
            scanStarted = true;
            viewPager.setVisibility(View.VISIBLE);
            clTitle.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.VISIBLE);

            viewScanPic.setVisibility(View.VISIBLE);

            // Pages and title fade from opaque to clear together over 500 ms, and scanActive flips
            // only when that ends.
            ObjectAnimator aViewPager = ObjectAnimator.ofFloat(viewPager, "alpha", 1f, 0f);
            ObjectAnimator aTitle = ObjectAnimator.ofFloat(clTitle, "alpha", 1f, 0f);
            fadeOutSet = new AnimatorSet();
            fadeOutSet.setInterpolator(new DecelerateInterpolator());
            fadeOutSet.play(aViewPager).with(aTitle);
            fadeOutSet.setDuration(500);
            fadeOutSet.start();
            fadeOutSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha 0 alone leaves a view able to take touches; INVISIBLE stops the hidden
                    // pages from catching taps meant for the scanner.
                    viewPager.setVisibility(View.INVISIBLE);
                    clTitle.setVisibility(View.INVISIBLE);
                    scanActive = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The scan picture overlay waits 400 ms and fades over 1000 ms, ending at 1400 ms,
            // well after the pages finish at 500 ms.
            ObjectAnimator aVScanPic = ObjectAnimator.ofFloat(viewScanPic, "alpha", 1f, 0f);
            aVScanPic.setDuration(1000);
            aVScanPic.setStartDelay(400);
            aVScanPic.start();
            aVScanPic.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewScanPic.setVisibility(View.INVISIBLE);
                    // Restores alpha so the overlay is opaque the next time the scanner opens.
                    viewScanPic.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * True from showScanView until stopCamera runs, which happens on every pause and at the end of
     * showMainView.
     */
    @Override
    public boolean isExpanded() {
        return scanStarted;
    }

    /**
     * Builds both pages, the scanner configuration and the pager; the EventBus registration made
     * here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setSlideOutOnFinish(true);
        trackingEnabled = false;

        createGroupFragment = new CreateGroupFragment();
        addFriendFragment = new AddFriendFragment();
        // Mode 2 is Fade.OUT, so a page leaving the screen fades out.
        addFriendFragment.setExitTransition(new android.support.transition.Fade(2));
        // Callback wiring here covers freshly built pages; instantiateItem repeats it for pages
        // the pager restores.
        addFriendFragment.callback = this;
        createGroupFragment.setExitTransition(new android.support.transition.Fade(2));
        createGroupFragment.callback = this;

        fragments.add(addFriendFragment);
        fragments.add(createGroupFragment);
        Bundle bundle = new Bundle();
        // The group page receives ChatMessageHelper.getNoticeThreshold() under "extraMaxCount".
        bundle.putInt("extraMaxCount", ChatMessageHelper.getNoticeThreshold());
        createGroupFragment.setArguments(bundle);
        createGroupFragment.setSelectionListener(this);

        // Distance the indicator travels for the second tab, the difference of two dimension
        // offsets, e.g. 280 − 108 = 172 px on a density-2 screen.
        tabOffset = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp) -
                getResources().getDimensionPixelOffset(R.dimen.accurate_54dp);

        // The viewfinder's back action returns to the pages the same way a scan result does.
        zxingConfig = new com.yzq.zxinglibrary.bean.ZxingConfig();
        viewfinderView.setZxingConfig(zxingConfig);
        viewfinderView.setOnBackListener(new ViewfinderView.OnBackListener() {
            @Override
            public void onBack() {
                showMainView();
            }
        });

        // Starts false, so the first startCamera waits for surfaceCreated.
        surfaceReady = false;
        previewView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Both pages share the activity's pull-down helper.
        addFriendFragment.setPullDownHelper(getPullDownHelper());
        createGroupFragment.setPullDownHelper(getPullDownHelper());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                if (position == 0) {
                    addFriendFragment = (AddFriendFragment) fragment;
                    addFriendFragment.callback = AddFriendAndCreateGroupActivity.this;
                } else {
                    createGroupFragment = (CreateGroupFragment) fragment;
                    createGroupFragment.callback = AddFriendAndCreateGroupActivity.this;
                    createGroupFragment.setSelectionListener(AddFriendAndCreateGroupActivity.this);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        AppUtils.hideKeyboard(AddFriendAndCreateGroupActivity.this);
                        tvFriend.setTextColor(selectedTabColor);
                        tvGroup.setTextColor(unselectedTabColor);

                        btnFinish.setVisibility(View.INVISIBLE);
                        createGroupFragment.setPickMode(false);
                        // move indicator
                        moveIndicator(0, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // Once the indicator is back under the first tab, the group page's
                            // search is reset only when it holds no results.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!createGroupFragment.hasSearchResults) {
                                    createGroupFragment.resetSearch();
                                    createGroupFragment.setSearchActive(false);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        switchFragment(currentTab, 0);
                        currentTab = 0;
                        break;
                    case 1:
                        AppUtils.hideKeyboard(AddFriendAndCreateGroupActivity.this);
                        // The indicator slides right to tabOffset.
                        moveIndicator(tabOffset, null);
                        tvFriend.setTextColor(unselectedTabColor);
                        tvGroup.setTextColor(selectedTabColor);
                        btnFinish.setVisibility(View.VISIBLE);
                        createGroupFragment.setPickMode(true);
                        switchFragment(currentTab, 1);
                        currentTab = 1;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeSensitivity(1.0F);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeEdge(90);
    }

    private boolean pendingInit = false;

    /**
     * Guards cameraManager, the surface callback and cameraGeneration between the UI thread and
     * start threads.
     */
    private final Object cameraLock = new Object();
    /**
     * Incremented by each stopCamera; a start thread compares it with the value read when
     * startCamera was called. Example: onResume reads 4, onPause raises it to 5 before the thread
     * gets the lock, so that thread returns without touching the camera.
     */
    private int cameraGeneration;

    /**
     * Clears scanStarted and releases the capture handler. A startCamera thread that has not yet
     * run is skipped, and cameraManager is closed only once it has been assigned.
     */
    private void stopCamera() {
        scanStarted = false;

        if (captureHandler != null) {
            captureHandler.stop();
            captureHandler = null;
        }

        // The generation bump, the close and the callback removal happen together relative to a
        // start thread's check-and-assign.
        synchronized (cameraLock) {
            cameraGeneration++;
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
            // While the surface is not ready a start thread may have registered for
            // surfaceCreated; removing the callback keeps that pending open from running after the
            // stop.
            if (!surfaceReady && surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
            }
        }
    }

    /**
     * Reports the old page hidden and the new one visible by simple class name; with equal indices
     * the page ends visible because the second call wins.
     */
    private void switchFragment(int oldPage, int newPage) {
        if (fragments.size() == 0) {
            return;
        }
        FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(fragments.get(oldPage).getClass().getName()), false);
        FragmentVisibilityManager.getInstance().setVisible(AppUtils.getSimpleClassName(fragments.get(newPage).getClass().getName()), true);
    }

    private SurfaceHolder surfaceHolder;

    private int tabOffset;

    /**
     * Animates translationX to an absolute offset over 200 ms, so 0 puts the indicator under the
     * first tab and tabOffset under the second, wherever it currently is.
     */
    private void moveIndicator(int offset, Animator.AnimatorListener listener) {
        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(vLine, "translationX", offset);
        tabAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        tabAnim.setDuration(200);
        if (listener != null) {
            tabAnim.addListener(listener);
        }
        tabAnim.start();
    }

    /**
     * Init the camera
     *
     * @param surfaceHolder the surface holder to draw
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        // Runs on a worker thread from startCamera or surfaceCreated, and needs cameraManager to
        // be set already.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early when cameraManager.isOpen() is true, so a second call for the same manager
        // leaves the camera as it is.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Posting to the UI thread builds the handler there, and only when none exists yet.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (captureHandler == null) {
                        captureHandler = new CaptureHandler(AddFriendAndCreateGroupActivity.this, cameraManager);
                    }
                }
            });
        } catch (IOException ioe) {
            // An IOException from openDriver is only logged; the camera stays closed and no dialog
            // appears.
            Logger2.debug("相机被占用或没有相机权限，请检查" + ioe.getMessage());
        } catch (RuntimeException e) {
            // Other runtime failures show an error dialog whose button and cancel both use the
            // library's FinishListener.
            showCameraError();
        }
    }

    private void showCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddFriendAndCreateGroupActivity.this, R.style.ZZAlertDialog);
                builder.setTitle("扫一扫");
                builder.setMessage(getString(R.string.msg_camera_framework_bug));
                builder.setPositiveButton(R.string.button_ok, new com.yzq.zxinglibrary.android.FinishListener(AddFriendAndCreateGroupActivity.this));
                builder.setOnCancelListener(new com.yzq.zxinglibrary.android.FinishListener(AddFriendAndCreateGroupActivity.this));
                builder.show();
            }
        });
    }

    /**
     * Reads the generation on the caller's thread before the worker starts, so a stopCamera in
     * between cancels this start. Under the lock it then builds a fresh CameraManager, hands it to
     * the viewfinder, clears the handler and either opens the camera or waits for the surface.
     */
    private void startCamera() {
        final int generation = cameraGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (cameraLock) {
                    if (generation != cameraGeneration) {
                        return;
                    }
                    cameraManager = new com.yzq.zxinglibrary.camera.CameraManager(AddFriendAndCreateGroupActivity.this, zxingConfig);
                    viewfinderView.setCameraManager(cameraManager);

                    captureHandler = null;
                    surfaceHolder = previewView.getHolder();
                    if (surfaceReady) {
                        // The activity was paused but not stopped, so the surface still exists. Therefore
                        // surfaceCreated() won't be called, so init the camera here.
                        openCamera(surfaceHolder);
                    } else {
                        // Install the callback and wait for surfaceCreated() to init the camera.
                        surfaceHolder.addCallback(AddFriendAndCreateGroupActivity.this);
                    }
                }
            }
        }).start();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null until openCamera's posted runnable has run, and again after stopCamera.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void resetViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Reverses showScanView only while the scanner is active: re-enables pull-down, makes the
     * layers visible and fades the pages and title back in over 300 ms.
     */
    public void showMainView() {
        if (scanActive) {
            setPullDownEnabled(true);
            viewPager.setVisibility(View.VISIBLE);
            clTitle.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.VISIBLE);

            ObjectAnimator aViewPaper = ObjectAnimator.ofFloat(viewPager, "alpha", 0f, 1f);
            ObjectAnimator aTitle = ObjectAnimator.ofFloat(clTitle, "alpha", 0f, 1f);
            fadeInSet = new AnimatorSet();
            fadeInSet.play(aViewPaper).with(aTitle);
            fadeInSet.setDuration(300);
            fadeInSet.start();
            fadeInSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The camera is released only when the fade-in ends, so the preview stays live
                    // behind the returning pages; stopCamera also clears scanStarted.
                    stopCamera();

                    rlTitle.setVisibility(View.INVISIBLE);
                    previewView.setVisibility(View.INVISIBLE);
                    viewfinderView.setVisibility(View.INVISIBLE);

                    scanActive = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    /**
     * Opens the camera on a new thread the first time the surface appears; the flag blocks a
     * second open until surfaceDestroyed clears it.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        if (!surfaceReady) {
            this.surfaceReady = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    openCamera(surfaceHolder);
                }
            }).start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The next startCamera will register for surfaceCreated instead of opening at once.
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Acts only while the scanner is active, and brings the pages back first whatever the content.
     */
    public void handleScanResult(Result result) {
        if (scanActive) {
            showMainView();
            String resultString = result.getText();
            // Only text with the app's QR prefix is treated as a user code; anything else opens
            // CodeResultActivity with the invalid-code message.
            if (resultString.startsWith("http://qr.app.example?code=")) {
                String content = resultString.replace("http://qr.app.example?code=", "");
                content = XorBase64Codec.decode(content);
                // Takes what follows the first "@" in the decoded text, e.g. "x@123" gives "123";
                // with no "@" indexOf returns -1, so the whole text is used.
                String uid = (String) content.subSequence(content.indexOf("@") + 1, content.length());
                searchFriendByCode(uid, "qrcode");
            } else {
                Intent intent = new Intent(AddFriendAndCreateGroupActivity.this, CodeResultActivity.class);
                intent.putExtra("extraResultContent", "此二维码无效");
                startActivity(intent);
            }
        }
    }

    /**
     * Runs on the main thread and shares only when the event names this activity's simple class
     * name.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onShareToQQEvent(ShareToQQEvent event) {
        if (event.activityName.equals(this.getClass().getSimpleName())) {
            ShareHelper.shareToQq(this, event.shareInfo);
        }
    }

    /**
     * Sends user.SearchUser with the scanned uid as "content", and passes reportMethod on to the
     * user page.
     */
    private void searchFriendByCode(String content, final String reportMethod) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        sendTcpRequest("user.SearchUser", map, new ResultListener() {
            @Override
            public void onResult(String data) {
                SearchFriendIMModel model = JsonParser.getInstance().fromJson(data, SearchFriendIMModel.class);
                // Opens the first user found unless it is the current user; a match on oneself and
                // a missing or empty list each open CodeResultActivity with their own message.
                if (model.getUserInfoList() != null && model.getUserInfoList().size() > 0 && model.getUserInfoList()
                        .get(0)
                        .getUid() != UserInfoManager.getInstance().getCurrentUid()) {
                    UserInfo user = model.getUserInfoList().get(0);
                    UserNavigator.navigateToUser(AddFriendAndCreateGroupActivity.this, user.getUid(), reportMethod);
                } else {
                    String contentStr = "";
                    if (model.getUserInfoList() != null && model.getUserInfoList().size() > 0 && model.getUserInfoList()
                            .get(0)
                            .getUid() == UserInfoManager.getInstance().getCurrentUid()) {
                        contentStr = "抱歉 不能搜索添加自己";
                    } else {
                        contentStr = "此二维码无效";
                    }
                    Intent intent = new Intent(AddFriendAndCreateGroupActivity.this, CodeResultActivity.class);
                    intent.putExtra("extraResultContent", contentStr);
                    startActivity(intent);
                }
                Logger2.debug("返回数据" + data);
            }
        });
    }

    /**
     * Lets the custom touch dispatch act only while the first page is showing.
     */
    @Override
    public boolean onCustomDispatchTouchEvent(MotionEvent ev) {
        return viewPager.getCurrentItem() == 0;
    }

    /**
     * The list the group page last reported, held by reference.
     */
    public List<ZZFriend> selectedFriends = new ArrayList<>();

    /**
     * The finish button is enabled once the count reaches ChatMessageHelper.getRetryCount() − 1;
     * e.g. if that returns 3, two friends enable it and one does not.
     */
    @Override
    public void onSelectionChanged(List<ZZFriend> friends) {
        selectedFriends = friends;
        if (selectedFriends.size() >= ChatMessageHelper.getRetryCount() - 1) {
            btnFinish.setEnabled(true);
            btnFinish.setTextColor(Color.WHITE);
            btnFinish.setBackgroundResource(R.drawable.btn_huang_normal);
        } else {
            btnFinish.setEnabled(false);
            btnFinish.setTextColor(Color.parseColor("#B4B9C9"));
            btnFinish.setBackgroundResource(R.drawable.btn_hui_normal);
        }
    }

    /**
     * Avatar URLs for the group collage, cleared and rebuilt on each finish click.
     */
    public List<String> avatarUrls = new ArrayList<>();

    /**
     * Throttled against fast repeats and checked against the same threshold, then lists avatars
     * with the user's own image first: two friends give three URLs, self, first friend, second
     * friend.
     */
    @OnClick( R.id.btn_finish )
    void clickFinish() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (selectedFriends != null && selectedFriends.size() >= ChatMessageHelper.getRetryCount() - 1) {
            avatarUrls.clear();
            for (ZZFriend friend : selectedFriends) {
                avatarUrls.add(friend.getAvatarUrl());
            }
            avatarUrls.add(0, UserInfoManager.getInstance().getUserInfo().getImage());
            LoadingDialogManager.getInstance().showDefaultLoading();
            AppUtils.hideKeyboard(this);
            // The collage is made and uploaded off the UI thread; the loading dialog stays up
            // until createGroup reports back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageCollage.createCollageAndUpload(AddFriendAndCreateGroupActivity.this, 0, avatarUrls, new ImageCollage.UploadCallback() {
                        @Override
                        public void onUploaded(String imgUrl) {
                            createGroupWithName(imgUrl);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Rechecks the threshold, then names the group from each friend's nickname followed by "、",
     * then the user's nickname and StringUtils.defaultPinyin, e.g. friends A and B with self C
     * give "A、B、C" plus that suffix.
     */
    private void createGroupWithName(String imgUrl) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (selectedFriends.size() >= ChatMessageHelper.getRetryCount() - 1) {
            StringBuilder nameBuilder = new StringBuilder();
            List<String> selectedIds = new ArrayList<>();
            for (ZZFriend friend : selectedFriends) {
                nameBuilder.append(friend.getNickname() + "、");
                selectedIds.add(friend.getUid());
            }
            nameBuilder.append(userInfo.getNickName()).append(StringUtils.defaultPinyin);

            // The id list holds only the selected friends, not the current user.
            ImManager.getInstance().createGroup(nameBuilder.toString(), imgUrl, selectedIds, new MessageCallbacks.DiscussionCallback() {
                @Override
                public void onError(int code, String error) {
                    // On error only the loading dialog is hidden, and the screen stays open.
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                }

                @Override
                public void onSuccess(ZZDiscussion discussion) {
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                    // On success the flag keyed by the current uid is stored, the new discussion
                    // opens, slide-out is turned off, RESULT_OK is set and a list refresh event is
                    // posted before finishing.
                    PreferenceUtil.put(AddFriendAndCreateGroupActivity.this, "showQuickCreateGroupCancel" + UserInfoManager.getInstance()
                            .getCurrentUid(), Boolean.valueOf(true));
                    ChatMessageHelper.openChatSlide(AddFriendAndCreateGroupActivity.this, 2, discussion.getId());
                    setSlideOutOnFinish(false);
                    setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new ListFooterRefreshEvent(false));
                    finish();
                }
            });
        }
    }

    /**
     * Index of the selected page; the lifecycle methods use it to pick which page to mark visible.
     */
    private int currentTab = 0;

    private int selectedTabColor   = Color.parseColor("#FF595056");
    private int unselectedTabColor = Color.parseColor("#FFB4B9C9");

    /**
     * Does nothing when the first tab is already current; otherwise pages back, swaps the tab
     * colors, hides the finish button, turns off pick mode and slides the indicator to 0.
     */
    @OnClick( R.id.tv_friend )
    void clickFriendTab() {
        if (currentTab != 0) {
            AppUtils.hideKeyboard(this);
            viewPager.setCurrentItem(0);
            // change text color
            tvFriend.setTextColor(selectedTabColor);
            tvGroup.setTextColor(unselectedTabColor);
            // hide or show stuff
            btnFinish.setVisibility(View.INVISIBLE);
            createGroupFragment.setPickMode(false);
            // move indicator
            moveIndicator(0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // As after a swipe, the group page's search is reset only when it holds no
                    // results.
                    if (!createGroupFragment.hasSearchResults) {
                        createGroupFragment.resetSearch();
                        createGroupFragment.setSearchActive(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            switchFragment(currentTab, 0);
            currentTab = 0;
        }
    }

    /**
     * Does nothing when the second tab is already current; otherwise shows the finish button,
     * turns on pick mode and slides the indicator to tabOffset.
     */
    @OnClick( R.id.tv_group )
    void clickGroupTab() {
        if (currentTab != 1) {
            AppUtils.hideKeyboard(this);
            viewPager.setCurrentItem(1);
            // move indicator and change text color
            moveIndicator(tabOffset, null);
            tvFriend.setTextColor(unselectedTabColor);
            tvGroup.setTextColor(selectedTabColor);
            // hide or show stuff
            btnFinish.setVisibility(View.VISIBLE);
            createGroupFragment.setPickMode(true);
            switchFragment(currentTab, 1);
            currentTab = 1;
        }
    }
}
