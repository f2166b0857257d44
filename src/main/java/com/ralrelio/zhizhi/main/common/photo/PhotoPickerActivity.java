/*
 * Shows the device's gallery images in a three-column grid, grouped by album, and returns the
 * user's pick to the caller. onCreate reads the mode and flags from the intent and builds the
 * adapter. A short delayed post then queries MediaStore through loadAlbums and puts an "all
 * images" group in front, with an optional camera tile at its head. The action decides what a pick
 * does. ACTION_PICK returns a single path, ACTION_CROP_PICK routes through ClipImageActivity, and
 * ACTION_MULTIPLE_PICK collects a selection for the done button. Camera and crop results come back
 * through onActivityResult. Every exit goes through finishWithPaths, which either sets the
 * activity result or posts the first path on EventBus.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.chat.TextHolder;
import com.ralrelio.zhizhi.main.common.ClipImageActivity;
import com.ralrelio.zhizhi.model.event.FinishActivityEvent;
import com.ralrelio.zhizhi.model.event.PhotoPickerDialogDismissEvent;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter calls back into this activity for selection changes, camera taps, previews and the
 * selection limit, and the group dialog calls back when the user picks an album.
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener,
        PhotoPickerAdapter.PickerListener, PhotoPickerAdapter.LimitProvider, GroupPickerDialog.OnGroupSelectedListener {

    //all intent actions
    public static final String ACTION_PICK               = "ACTION_PICK";
    /**
     * These action strings are matched against the launching intent's action; a null action is
     * treated as ACTION_PICK.
     */
    public static final String ACTION_MULTIPLE_PICK      = "ACTION_MULTIPLE_PICK";
    public static final String ACTION_CROP_PICK          = "ACTION_CROP_PICK";
    public static final String EXTRA_SHOW_CAMERA         = "EXTRA_SHOW_CAMERA";
    public static final String EXTRA_IS_ADD_EMOTICONS    = "EXTRA_IS_ADD_EMOTICONS";
    /**
     * These request codes let onActivityResult tell a camera result apart from a crop result.
     */
    private static final int   REQUEST_CODE_TAKE_PICTURE = 101;
    private static final int   REQUEST_CODE_CROP_PICTURE = 104;

    @BindView(R.id.rl_content)
    RelativeLayout       contentRl;
    @BindView(R.id.view_status_bar_place)
    View                 statusBarPlaceView;
    @BindView(R.id.layout_title_bar)
    RelativeLayout layoutTitleBar;

    private RecyclerView      photoRecycler;
    private Button            doneButton;
    private Button            groupButton;
    private PhotoPickerAdapter photoAdapter;
    private ImageView arrowImage;

    private GroupPickerDialog groupPopup;

    private int maxNum;
    /**
     * maxCount is the selection limit given to the adapter and shown on the done button; it
     * defaults to 0 when the caller does not pass MAX_NUM.
     */
    private int maxCount;
    private String action;
    private boolean initialized = false;
    private boolean skipEnabled = false;
    private boolean returnGif = false;
    /**
     * The height is measured in adjustStatusBarPlace and reused to push the grid and the group
     * dialog below the overlaid title bar.
     */
    private int     statusBarHeight;

    /**
     * These fields are set just before the camera or crop screen is launched, and read again when
     * its result arrives.
     */
    private Uri cameraUri;
    private Uri cropSaveUri;

    /**
     * When true, a successful pick is reported with result code 2 instead of RESULT_OK.
     */
    private boolean continueHandle;
    private boolean showCamera;
    private boolean pickAvatar;
    private boolean changeBackground;
    private boolean changeAvatar;
    private boolean addEmoticons;

    //是否是处理点击工具栏中图片的
    private boolean checkOnClick;

    public static Uri createTempImageUri(Context context) {
        String state = Environment.getExternalStorageState();
        String filePath;
        if (state.equals(Environment.MEDIA_MOUNTED))
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        else
            filePath = context.getCacheDir().getAbsolutePath();
        File directory = new File(filePath + File.separator + "picker");
        if (!directory.exists())
            directory.mkdir();
        File result = new File(directory.getPath() + File.separator + (new Date()).getTime());
        try {
            if (!result.exists())
                result.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        result.setWritable(true, false);
        result.setReadable(true, false);

        return Uri.fromFile(result);
    }

    public static ArrayList<PhotoGroup> loadAlbums(ContentResolver resolver, boolean returnGif) {
        ArrayList<PhotoGroup> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] cols = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

            // Despite its name, this string is passed as the sort order. Rows arrive sorted by
            // bucket id, and newest-added first within a bucket, which the grouping below depends
            // on.
            String selection = MediaStore.Images.Media.BUCKET_ID + ", " + MediaStore.Images.Media.DATE_ADDED + " DESC";

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null, selection);


            if (cursor != null && cursor.getCount() > 0) {
                PhotoGroup group = null;
                while (cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                    int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketId = cursor.getInt(bucketIdIndex);

                    // A new group starts whenever the bucket id differs from the previous row's.
                    // This works only because the sort keeps each bucket's rows together. For
                    // buckets 7, 7, 9 the rows form two groups, and the last group is added after
                    // the loop.
                    if (group == null || group.index != bucketId) {
                        if (group != null)
                            results.add(group);

                        group = new PhotoGroup();
                        group.name = cursor.getString(bucketNameIndex);
                        group.index = bucketId;
                        group.photos = new ArrayList<>();
                    }

                    PickerPhoto photo = new PickerPhoto();
                    long date = cursor.getLong(dateIndex);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                /* 秒转日期 */
                    Long time = new Long(date) * 1000L;

                    try {
                        photo.date = simpleDateFormat.parse(simpleDateFormat.format(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String filePath = "file://" + cursor.getString(pathIndex);

                    photo.path = filePath;
                    photo.photoId = cursor.getInt(idIndex);
                    group.photos.add(photo);
                }
                if (group != null)
                    results.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }

    /**
     * 跳转到截图页面
     */
    private void startCropActivity(Uri uri) {
        // A fresh temporary file is made for each crop, so ClipImageActivity always has somewhere
        // to write its result.
        cropSaveUri = createTempImageUri(this);
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("extraCropUri", uri.toString());
        intent.putExtra("extraCropSaveUri", cropSaveUri.toString());
        // Shape code 0 gives a rectangular frame for backgrounds, and 1 gives a circular frame for
        // avatars. If neither flag is set, no code is sent and ClipImageActivity throws on the
        // missing extra.
        if (changeBackground) {
            intent.putExtra("extraClipBoarderType", 0);
        } else if (changeAvatar) {
            intent.putExtra("extraClipBoarderType", 1);
        }
        startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
    }

    /**
     * In emoticon mode, only the first path is posted on EventBus as a plain file path, and the
     * picker stays open. In every other mode, the full list and the avatar and background flags
     * are returned to the caller, and the picker finishes.
     */
    private void finishWithPaths(ArrayList<String> paths) {
        if (!addEmoticons) {
            Intent result = new Intent();
            result.putStringArrayListExtra("PHOTO_PATH_LIST", paths);
            result.putExtra("changeAvatar", changeAvatar);
            result.putExtra("changeBg", changeBackground);
            if (!continueHandle)
                setResult(RESULT_OK, result);
            else
                setResult(2, result);
            finish();
        } else {
            String picPath = Uri.parse(paths.get(0)).getPath();
            EventBus.getDefault().post(new TextHolder(picPath));
        }
    }

    /**
     * 跳转到多选时的图片详细预览页面
     */
    private void previewPhotos(List photos, int position) {
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Below KitKat the 5dp dimension is used, and from KitKat on the real status bar height;
     * either way, the placeholder view's height is set to that value.
     */
    private void adjustStatusBarPlace() {
        ViewGroup.LayoutParams layoutParams = statusBarPlaceView.getLayoutParams();
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.accurate_5dp);
        } else {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }
        relativeLayoutParams.height = statusBarHeight;
        statusBarPlaceView.setLayoutParams(relativeLayoutParams);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo_picker;
    }

    /**
     * On Lollipop and newer, content is laid out behind a transparent status bar with dark icons,
     * which is why the placeholder height and the top offsets are needed. KitKat falls back to a
     * translucent status bar.
     */
    @Override
    protected void setupStatusBar() {
        StatusBarUtils.initStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onSelectionChanged() {
        updateDoneButton();
    }

    @Override
    public void onCameraClick() {
        // The camera, write-storage and read-storage permissions are requested together. The
        // callback given to onGranted opens the camera, and a denial shows a hint pointing to the
        // system settings.
        PermissionRequest.builder(this)
                .addPermissions(Manifest.permission.CAMERA)
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissionList) {
                        openCamera();
                    }
                })
                .onDenied(new PermissionDeniedHandler(this,
                        "您可以在“设置”中开启访问相机权限"))
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop screen is ignored, so the picker stays open. A camera photo
        // goes to the crop screen in crop mode, and is returned as it is in every other mode.
        if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                if (action.equals(ACTION_CROP_PICK)) {
                    startCropActivity(cameraUri);
                } else {
                    ArrayList<String> pahts = new ArrayList<>();
                    pahts.add(cameraUri.toString());
                    finishWithPaths(pahts);
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP_PICTURE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> imageList = new ArrayList<>();
                // The result is read from cropSaveUri, the file this activity created, and not
                // from the returned intent's data.
                imageList.add(cropSaveUri.toString());
                finishWithPaths(imageList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done_btn) {
            // A selection larger than the limit does nothing here; the done button has already
            // turned red in updateDoneButton. An empty selection finishes with an empty list, and
            // a non-empty one is first filtered in the background.
            if (photoAdapter.selectedPhotos.size() <= maxCount) {
                ArrayList<String> paths = new ArrayList<>();
                if (photoAdapter.selectedPhotos != null && photoAdapter.selectedPhotos.size() > 0) {
                    new ValidPhotoPathsTask(this).execute();
                } else
                    finishWithPaths(paths);
            }
        } else if (v.getId() == R.id.group_btn) {
            groupPopup = new GroupPickerDialog();
            groupPopup.show(getSupportFragmentManager(), "group");
            // The dialog's top offset is the 42dp title bar plus the status bar height, so it
            // opens just below the title bar.
            groupPopup.setData(this, photoAdapter.groups, photoAdapter.selectedGroup, this,
                    getResources().getDimensionPixelSize(R.dimen.accurate_42dp) + statusBarHeight);
            // The arrow turns 0→180° while the dialog is open; onPhotoPickerDialogDismissEvent
            // turns it back.
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0f, 180f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(200);
            animator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        //get all extras from intent
        maxNum = getIntent().getIntExtra("MAX_NUM", 0);
        // The limit defaults to 0 when the caller passes no MAX_NUM.
        maxCount = maxNum;
        action = getIntent().getAction();

        initialized = true;
        skipEnabled = false;
        continueHandle = getIntent().getBooleanExtra("CONTINUE_HANDLE", false);
        returnGif = getIntent().getBooleanExtra("ReturnGif", false);
        pickAvatar = getIntent().getBooleanExtra("pickAvatar", false);
        changeBackground = getIntent().getBooleanExtra("changeBg", false);
        changeAvatar = getIntent().getBooleanExtra("changeAvatar", false);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        addEmoticons = getIntent().getBooleanExtra(EXTRA_IS_ADD_EMOTICONS, false);

        checkOnClick = getIntent().getBooleanExtra("isHandleClickPicToCheck", false);
        // The null check comes before the adapter is built and before action.equals is called
        // anywhere, both of which need a non-null action.
        if (action == null) action = ACTION_PICK;
        doneButton = (Button) findViewById(R.id.done_btn);
        groupButton = (Button) findViewById(R.id.group_btn);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        photoRecycler = (RecyclerView) findViewById(R.id.rv_photo);
        doneButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        photoAdapter = new PhotoPickerAdapter(this, this, this, action);
        photoAdapter.setCheckSize(addEmoticons);
        photoAdapter.setPreviewOnly(checkOnClick);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoAdapter);

        // Columns 0 and 1 get a 1dp right gap and column 2 none, and every cell gets a 1dp bottom
        // gap. For example, position 4 is column 1, so it gets a right gap, but it is not in the
        // first row.
        photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private boolean isFirstRow(int position) {
                boolean result = false;
                int rowIndex = position / 3;
                if (rowIndex == 0) {
                    result = true;
                }
                return result;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                Resources resources = view.getContext().getResources();
                if (position % 3 == 0) {
                    outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);
                } else if (position % 3 == 1) {
                    outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);
                }

                //统一间隔1dp
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.accurate_1dp);

                //增加占位高度
                if (isFirstRow(position)) {
                    // Only positions 0–2 get this top padding, which clears the overlaid title bar
                    // and status bar.
                    outRect.top = resources.getDimensionPixelSize(R.dimen.accurate_42dp) + statusBarHeight;
                }
            }
        });

        //load albums shortly after creation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This runs 50 ms after onCreate, on the main thread, and fills the adapter's
                // groups. Until then the groups list comes from the adapter, and updateTitle runs
                // only after it has been filled.
                ArrayList<PhotoGroup> groups = loadAlbums(getContentResolver(), returnGif);
                PhotoGroup group = new PhotoGroup();

                group.name = "所有图片";
                for (PhotoGroup g : groups)
                    group.photos.addAll(g.photos);
                PickerPhoto[] photoArray = new PickerPhoto[group.photos.size()];
                group.photos.toArray(photoArray);
                // The merged list is sorted by PickerPhoto's own ordering and then reversed, so it
                // runs in the opposite order to that natural ordering.
                Arrays.sort(photoArray);
                group.photos = new ArrayList<>(Arrays.asList(photoArray));
                Collections.reverse(group.photos);
                // The camera tile is a placeholder photo with id -1 at index 0, which the adapter
                // shows as the camera entry.
                if (AppUtils.hasAnyCamera() && showCamera) {//增加拍照图片;
                    PickerPhoto cameraPhoto = new PickerPhoto();
                    cameraPhoto.photoId = -1;
                    group.photos.add(0, cameraPhoto);
                }
                // The merged group always sits at index 0, so selectedGroup 0 means "all images".
                groups.add(0, group);
                //update albums
                photoAdapter.groups = groups;
                photoAdapter.notifyDataSetChanged();
                updateTitle();
            }
        }, 50);

        updateDoneButton();
        // Only multiple-pick mode shows the done button, because the other modes finish on a
        // single tap.
        if (!action.equals(ACTION_MULTIPLE_PICK))
            doneButton.setVisibility(View.GONE);
        adjustStatusBarPlace();
    }


    private void updateTitle() {
        PhotoGroup group = photoAdapter.groups.get(photoAdapter.selectedGroup);
        groupButton.setText(group.name);
    }

    @SuppressWarnings("ConstantConditions")
    private void updateDoneButton() {
        // With a limit of 3, for example, two selected shows "完成(2/3)" in white, and four shows
        // "完成(4/3)" in red; the button stays enabled, but onClick refuses a count over the limit.
        // With no selection the button is disabled, unless skipping is enabled.
        if (photoAdapter.selectedPhotos.size() > 0) {
            doneButton.setText("完成(" + photoAdapter.selectedPhotos.size() + "/" + maxCount + ")");
            doneButton.setTextColor(photoAdapter.selectedPhotos.size() > maxCount ? Color.RED : Color.WHITE);
            doneButton.setEnabled(true);
        } else if (!skipEnabled) {
            doneButton.setText("完成");
            doneButton.setEnabled(false);
        } else {
            doneButton.setText("跳过");
            doneButton.setEnabled(true);
        }
    }

    private void openCamera() {
        cameraUri = PhotoPickerActivity.createTempImageUri(this);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            // The app-wide flag is raised before the camera app is launched, and lowered again if
            // no app can handle the capture intent.
            ApplicationLike.isAppHidden = true;
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException ignore) {
            ApplicationLike.isAppHidden = false;
        }
    }

    @Override
    public void onPreviewRequested(int position) {
        PhotoGroup group = photoAdapter.groups.get(photoAdapter.selectedGroup);
        PickerPhoto photo = group.photos.get(position);
        // In single-pick mode, one tap returns that photo's path directly. In crop mode, the tap
        // opens the crop screen on it.
        if (action.equals(ACTION_MULTIPLE_PICK))
            previewPhotos(group.photos, position);
        else if (action.equals(ACTION_CROP_PICK)) {
            startCropActivity(Uri.parse(photo.path));
        } else if (action.equals(ACTION_PICK)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.path);
            finishWithPaths(paths);
        }
    }

    @OnClick(R.id.back_btn)
    void clickBack() {
        onBackPressedSupport();
    }

    @Override
    public void onGroupSelected(int pos) {
        groupPopup.dismiss();
        photoAdapter.selectedGroup = pos;
        // The camera tile is put back at the head of the "all images" group when returning to it.
        // The id check stops a second tile from being added when one is already first.
        if (pos == 0 && AppUtils.hasAnyCamera() && showCamera) {
            if (photoAdapter.groups.get(0).photos.isEmpty() || photoAdapter.groups.get(0).photos.get(0).photoId != -1) {
                PickerPhoto cameraPhoto = new PickerPhoto();
                cameraPhoto.photoId = -1;
                photoAdapter.groups.get(0).photos.add(0, cameraPhoto);
            }

        }
        photoAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public int getLimit() {
        return maxCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishActivityEvent event) {
        // The event carries a class name, and only the picker whose simple class name matches it
        // closes.
        if (event.getActivityName().equals(getClass().getSimpleName())) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The root view is hidden while paused and shown again in onResume.
        findViewById(R.id.root_view).setAlpha(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoPickerDialogDismissEvent(PhotoPickerDialogDismissEvent event) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", 180f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.root_view).setAlpha(1f);

    }

    /**
     * 去除我们自己的app不能识别的图片
     */
    private class ValidPhotoPathsTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The task holds only a weak reference to the context it is given.
         */
        private final WeakReference<Context> contextRef;
        private ArrayList<String>            selectedPaths;

        ValidPhotoPathsTask(Context context) {
            selectedPaths = new ArrayList<>();
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return filterValidPaths(voids);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            deliverResult(success);
        }

        protected Boolean filterValidPaths(Void... voids) {
            // This runs on a background thread and fully decodes each selected file. Photos that
            // the decoder cannot turn into a Bitmap are left out of the result.
            for (PickerPhoto photo : photoAdapter.selectedPhotos) {
                Bitmap bt = BitmapFactory.decodeFile(Uri.parse(photo.path).getPath());//得到对应图片
                if (bt != null) {
                    selectedPaths.add(photo.path);
                }
            }
            // The task succeeds only if at least one photo decoded. When none do, deliverResult
            // does nothing and the picker stays open.
            return selectedPaths.size() > 0;
        }

        protected void deliverResult(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (photoAdapter.selectedPhotos.size() > selectedPaths.size()) {
                    //TODO:图片有过滤
                }
                // The filtered list is returned, so a photo that failed to decode is silently left
                // out of the result.
                finishWithPaths(selectedPaths);
            }
        }
    }
}
