/*
 * Shows recent device photos in a grid, with an optional camera cell first, lets the user pick up
 * to three and hands their paths, with an original-quality flag, to the keyboard listener. The
 * selection is an insertion-ordered set, and a photo's place in it is the number shown on its
 * cell. Each bind records the cell's adapter position into its photo, and selection changes use
 * that position to refresh cells. The panel given to bindPanel supplies the send and original
 * controls. The camera, the full-screen browser, a PickPhotoEvent and the screenshot observer all
 * feed into the same selection and grid, and refreshPanel clears the selection after each send.
 */
package com.ralrelio.zhizhi.main.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseBindingFragment;
import com.ralrelio.zhizhi.main.chat.media.PhotoLoader;
import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;
import com.ralrelio.zhizhi.main.chat.view.KeyboardBottomPanel;
import com.ralrelio.zhizhi.main.chat.view.NewKeyboardView;
import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.model.event.ChatHideKeyboardEvent;
import com.ralrelio.zhizhi.model.event.HideGroupSideEvent;
import com.ralrelio.zhizhi.model.event.PickPageNotifySendImageEvent;
import com.ralrelio.zhizhi.model.event.PickPhotoEvent;
import com.ralrelio.zhizhi.model.event.TransferPhotoListEvent;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.FileSizeUtils;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.photopicker.PhotoPickerDetailActivity;
import com.ralrelio.zhizhi.widget.sticklayout.HeaderViewProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerFragment extends BaseBindingFragment implements BaseQuickAdapter.OnItemChildClickListener, ChatFragmentCallback, HeaderViewProvider {
    /**
     * onActivityResult uses these codes to tell a camera capture apart from the full-screen photo
     * browser.
     */
    private static final int REQUEST_CODE_TAKE_CAMERA = 102;
    private static final int REQUEST_CODE_PHOTO_PICKER = 103;
    /**
     * Payload passed with the per-item refreshes of selected cells.
     */
    private static final String UPDATE_ITEM_CHANGED = "UPDATE_ITEM_CHANGED";
    @BindView(R.id.rv_photo_picker)
    RecyclerView rvPhotoPicker;
    /**
     * These three views and bottomPanel come from bindPanel and are null until it runs;
     * refreshPanel, toggleOriginal, updateSendButton and the PickPhotoEvent handler all use them.
     */
    ImageView originPickIcon;
    TextView completeText;
    KeyboardBottomPanel bottomPanel;
    ScreenshotObserver screenshotObserver;
    private PhotoPickerAdapter photoAdapter;
    /**
     * Output location handed to the camera app, which onActivityResult reads back as the single
     * image to send.
     */
    private Uri cameraImageUri;
    private boolean selectOriginal;
    /**
     * Order matters: indexOfSelected walks the set, so the first photo added shows 1 and the
     * second shows 2. contains and remove use the set's own equality, while indexOfSelected
     * compares by path.
     */
    private Set<PickerPhoto> selectedPhotos = new LinkedHashSet<>();
    private NewKeyboardView.PickListener keyboardListener;
    private GridLayoutManager layoutManager;
    /**
     * 5 columns on tablets and 3 elsewhere, set in onViewCreated; both the item spacing and the
     * cell width divide by it.
     */
    private int spanCount;
    /**
     * sendImages passes nothing on until this id is non-empty.
     */
    private String pageId;

    /** Returns the 1-based selection order of the photo, or -1 if it is not selected. */
    private int indexOfSelected(PickerPhoto photo) {
        int index = 0;
        // A different object with the same path counts as selected. With A, B and C selected, C
        // gives 3; once B is removed, C gives 2.
        for (PickerPhoto selected : selectedPhotos) {
            if (selected != null && photo != null && TextUtils.equals(selected.path, photo.path)) {
                return index + 1;
            }
            index++;
        }
        return -1;
    }

    /**
     * Wraps a single adapter position for removeSelectedByIds.
     */
    private void removeSelectedAt(int index) {
        List<Integer> list = new ArrayList<>();
        list.add(index);
        removeSelectedByIds(list);
    }

    private void sendImages(ArrayList<String> images, boolean isOriginal) {
        // Without a page id nothing is sent and the selection stays. With one, the listener, if
        // set, gets the paths and the flag, and refreshPanel then clears the selection.
        if (!TextUtils.isEmpty(pageId)) {
            PickPageNotifySendImageEvent event = new PickPageNotifySendImageEvent(pageId, images, isOriginal);
            if (keyboardListener != null) {
                keyboardListener.onPhotoPicked(event);
            }
            refreshPanel();
        }
    }

    private void removeSelectedByIds(List<Integer> ids) {
        // Photos are matched by the adapter position recorded at their last bind, not by path.
        // Removals are gathered first because removing from the set while iterating it would throw
        // a ConcurrentModificationException.
        List<PickerPhoto> toBeRemoved = new ArrayList<>();
        for (PickerPhoto photo : selectedPhotos) {
            if (ids.contains(photo.getAdapterPosition())) {
                toBeRemoved.add(photo);
            }
        }
        for (PickerPhoto photo : toBeRemoved) {
            selectedPhotos.remove(photo);
        }
        // The remaining cells are refreshed because their numbers shift when an earlier photo
        // leaves: removing the first of three makes the others show 1 and 2.
        for (PickerPhoto photo : selectedPhotos) {
            photoAdapter.notifyItemChanged(photo.getAdapterPosition(), UPDATE_ITEM_CHANGED);
        }
    }

    /**
     * An empty list does nothing. The copy drops a leading camera cell, and index is decremented
     * so it still points at the tapped photo: adapter position 4 becomes index 3.
     */
    private void openPhotoBrowser(List<PickerPhoto> models, int index) {
        if (models.size() > 0) {
            ArrayList<PickerPhoto> realModels = new ArrayList<>(models);
            // the camera entry is not a photo, skip it
            if (realModels.get(0).photoId == -1) {
                realModels.remove(0);
                index--;
            }

            ArrayList<PhotoBrowserModel> transferList = new ArrayList<>();
            for (int i = 0; i < realModels.size(); i++) {
                // Each photo is paired with the view one adapter position further on, the offset
                // the camera cell causes; findViewByPosition returns null for positions that are
                // not laid out.
                transferList.add(new PhotoBrowserModel(realModels.get(i), layoutManager.findViewByPosition(i + 1)));
            }
            // The list goes out as a sticky EventBus event, which stays available to subscribers
            // registered later. The intent carries the current selection, the limit and the
            // original flag.
            EventBus.getDefault().postSticky(new TransferPhotoListEvent(transferList));
            Intent intent = new Intent(getActivity(), PhotoPickerDetailActivity.class);
            intent.putParcelableArrayListExtra("selPhotos", new ArrayList<>(selectedPhotos));
            intent.putExtra("index", index);
            intent.putExtra("maxNum", getMaxSelectable());
            intent.putExtra("inJointMode", false);
            intent.putExtra("isAddEmticons", false);
            intent.putExtra("isOriginal", selectOriginal);
            startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKER);
            requireActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    /**
     * Fixed limit of three. The check click refuses a fourth photo, and the browser gets the same
     * limit.
     */
    private int getMaxSelectable() {
        return 3;
    }

    private void updateSendButton() {
        // With a selection, the panel and its control row are shown and the send label carries the
        // count in parentheses.
        if (selectedPhotos.size() > 0) {
            completeText.setText("发送(" + selectedPhotos.size() + ")");
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.getClControl().setVisibility(View.VISIBLE);
        } else {
            // With nothing selected, the panel is hidden only when its status is 3; otherwise it
            // is left as it is.
            if (bottomPanel.getStatus() == 3) {
                bottomPanel.setVisibility(View.GONE);
            }
        }
    }

    private void loadPhotos() {
        // Results come back through a callback. On the first load, a camera cell with photoId -1
        // goes in front if the device has any camera, and the list replaces the adapter data;
        // later loads append to the existing data list.
        PhotoLoader.loadRecentPhotos(getActivity().getContentResolver(), new PhotoLoader.PhotoLoadCallback() {
            @Override
            public void onPhotosLoaded(ArrayList<PickerPhoto> images) {
                if (photoAdapter.getData().size() == 0) {
                    if (AppUtils.hasAnyCamera()) {
                        // first cell opens the camera
                        PickerPhoto cameraItem = new PickerPhoto();
                        cameraItem.photoId = -1;
                        images.add(0, cameraItem);
                    }
                    photoAdapter.setNewData(images);
                } else {
                    photoAdapter.getData().addAll(images);
                }

            }
        });
    }

    private void openCamera() {
        // Both flags are set before leaving for the camera app. When no app can take the intent,
        // only isAppHidden is set back.
        ChatActivity.skipKeyboardHideOnPause = true;
        cameraImageUri = PhotoLoader.createCameraUri();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        try {
            ApplicationLike.isAppHidden = true;
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_CAMERA);
        } catch (ActivityNotFoundException e) {
            ApplicationLike.isAppHidden = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration is undone with the view; onViewCreated registers again if the fragment gets
        // a new view.
        screenshotObserver.stopObserving();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result sends the captured file's URI string as one image and sets the original
        // flag. The media scan is skipped on devices whose model name contains a particular
        // string.
        if (REQUEST_CODE_TAKE_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<String> images = new ArrayList<>();
            images.add(cameraImageUri.toString());
            selectOriginal = true;
            if (!Build.MODEL.contains("S3 Pro")) {
                ImageUtil.scanMediaFile(cameraImageUri.toString(), ApplicationLike.getAppContext());
            }
            sendImages(images, selectOriginal);
        } else if (REQUEST_CODE_PHOTO_PICKER == requestCode && resultCode == Activity.RESULT_OK) {
            // The browser returns the chosen paths and the original flag under these keys; after
            // sending, a ChatHideKeyboardEvent is posted.
            ArrayList<String> images = data.getStringArrayListExtra("PickPhoto");
            boolean isOriginal = data.getBooleanExtra("IsOriginalPhoto", false);
            sendImages(images, isOriginal);
            EventBus.getDefault().post(new ChatHideKeyboardEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated registers again after onDestroyView has unregistered, so a recreated view
        // still receives PickPhotoEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        spanCount = ScreenUtils.isTablet(getActivity()) ? 5 : 3;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        rvPhotoPicker.setLayoutManager(layoutManager);

        photoAdapter = new PhotoPickerAdapter();
        photoAdapter.setOnItemChildClickListener(this);

        rvPhotoPicker.setAdapter(photoAdapter);
        // The column comes from position modulo spanCount. With 3 columns, position 0 gets the 2dp
        // edge on the left, position 2 gets it on the right and position 1 gets 1dp on each side;
        // every cell has 2dp below it.
        rvPhotoPicker.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                Context c = view.getContext();
                Resources res = c.getResources();
                // outer columns get a wider edge spacing
                if (pos % spanCount == 0) {
                    outRect.left = res.getDimensionPixelSize(R.dimen.accurate_2dp);
                    outRect.right = res.getDimensionPixelSize(R.dimen.accurate_1dp);
                } else if (pos % spanCount == spanCount - 1) {
                    outRect.left = res.getDimensionPixelSize(R.dimen.accurate_1dp);
                    outRect.right = res.getDimensionPixelSize(R.dimen.accurate_2dp);
                } else {
                    outRect.left = res.getDimensionPixelSize(R.dimen.accurate_1dp);
                    outRect.right = res.getDimensionPixelSize(R.dimen.accurate_1dp);
                }
                outRect.bottom = res.getDimensionPixelSize(R.dimen.accurate_2dp);
            }
        });

        loadPhotos();

        // Started here and stopped in onDestroyView.
        screenshotObserver.startObserving();
        screenshotObserver.setListener(new ScreenshotObserver.ScreenshotListener() {
            @Override
            public void onScreenshotTaken(final PickerPhoto photo) {
                // The map step runs on the current thread and passes the screenshot on only when
                // no listed photo has the same path. The insert happens on the main thread, and
                // errors go to IgnoreErrorConsumer.
                io.reactivex.Observable.just(photo).observeOn(Schedulers.trampoline())
                        .map(new Function<PickerPhoto, PickerPhoto>() {
                            @Override
                            public PickerPhoto apply(PickerPhoto photo) throws Exception {
                                // skip screenshots that are already listed
                                boolean exist = false;
                                for (PickerPhoto temp : photoAdapter.getData()) {
                                    if (TextUtils.equals(photo.path, temp.path)) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (!exist) {
                                    return photo;
                                }
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PickerPhoto>() {
                            @Override
                            public void accept(PickerPhoto photo) throws Exception {
                                if (photo != null) {
                                    // Index 1 keeps the camera cell at 0 when it is present,
                                    // otherwise index 0 is used. Every later photo moves
                                    // down one, so a full refresh rebinds them and refreshes their
                                    // recorded positions.
                                    List<PickerPhoto> data = photoAdapter.getData();
                                    int insertAt = (!data.isEmpty() && data.get(0).photoId == -1) ? 1 : 0;
                                    data.add(insertAt, photo);
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new IgnoreErrorConsumer());
            }
        });
    }

    /**
     * Must run before refreshPanel, toggleOriginal, updateSendButton or a PickPhotoEvent, since
     * they use the views stored here. Both click handlers post HideGroupSideEvent before they
     * toggle or send.
     */
    public void bindPanel(KeyboardBottomPanel panel, String pageId) {
        this.bottomPanel = panel;
        originPickIcon = panel.getIvOriginPick();
        completeText = panel.getTvComplete();
        this.pageId = pageId;
        panel.getLlOriginPick().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HideGroupSideEvent());
                toggleOriginal();
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HideGroupSideEvent());
                sendSelected();
            }
        });
    }

    public void setKeyboardListener(NewKeyboardView.PickListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void checkCameraPermissionAndOpen() {
        // Quick repeat taps are dropped. The camera and both storage permissions are requested;
        // the callback given to onGranted opens the camera, and PermissionDeniedHandler shows a
        // settings hint on refusal.
        if (!ClickThrottle.isFastClick()) {
            PermissionRequest.builder(getActivity()).addPermissions("android.permission.CAMERA")
                    .addPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            openCamera();
                        }
                    }).onDenied(new PermissionDeniedHandler(getActivity(), "您可以在“设置”中开启访问相机权限")).start();
        }
    }

    @Override
    public View getHeaderView() {
        return rvPhotoPicker;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void refreshPanel() {
        // Selected cells are notified before the set is cleared because their recorded positions
        // are needed; the rebind comes later and finds them unselected. Then the send button is
        // updated, the original toggle is reset and the grid scrolls to the top.
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            for (PickerPhoto photo : selectedPhotos) {
                photoAdapter.notifyItemChanged(photo.getAdapterPosition(), UPDATE_ITEM_CHANGED);
            }
        }
        selectedPhotos.clear();
        updateSendButton();
        originPickIcon.setSelected(false);
        selectOriginal = false;
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    void toggleOriginal() {
        // The icon's selected state is read back into the flag, so the two stay equal.
        originPickIcon.setSelected(!originPickIcon.isSelected());
        selectOriginal = originPickIcon.isSelected();
    }

    void sendSelected() {
        // Paths are collected in selection order, so they are sent in the order their numbers
        // show; an empty selection sends nothing.
        ArrayList<String> images = new ArrayList<>();
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (PickerPhoto photo : selectedPhotos) {
                images.add(photo.path);
            }
            sendImages(images, selectOriginal);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_photo_picker;
    }

    @Override
    protected void initViews() {
        // Hands the fragment to the IM client's inject method.
        ApiClients.newImClient().inject(this);
    }

    /**
     * Replaces the selection with the event's photos, matched by path against the grid data and
     * kept in the event's order. An entry with no matching grid photo is dropped, and a photo
     * named twice is added once. The whole grid is then rebound, so every number and check mark
     * updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickPhotoEvent event) {
        selectOriginal = event.isSelectOriginal;
        originPickIcon.setSelected(selectOriginal);
        selectedPhotos.clear();
        ArrayList<PickerPhoto> sources = new ArrayList<>(photoAdapter.getData().subList(0, photoAdapter.getData().size()));
        for (PhotoBrowserModel model : event.selectPhotoList) {
            for (PickerPhoto photo : sources) {
                if (TextUtils.equals(photo.path, model.uri)) {
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo);
                    }
                    break;
                }
            }
        }
        photoAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The holder is found through the tag its constructor set on the item view, so the clicked
        // view must be a direct child of that item view. Other adapters and tags are ignored.
        Object vh = ((View) view.getParent()).getTag();
        if (adapter == photoAdapter && vh instanceof PhotoPickerAdapter.PhotoPickerItemViewHolder) {
            EventBus.getDefault().post(new HideGroupSideEvent());
            PickerPhoto photo = (PickerPhoto) photoAdapter.getItem(position);
            PhotoPickerAdapter.PhotoPickerItemViewHolder holder = (PhotoPickerAdapter.PhotoPickerItemViewHolder) vh;
            switch (view.getId()) {
                case R.id.iv_img:
                    // The camera cell asks for permissions; a photo opens the browser, and quick
                    // repeat taps are dropped.
                    if (photo.photoId == -1) {
                        checkCameraPermissionAndOpen();
                    } else {
                        if (!ClickThrottle.isFastClick()) {
                            ChatActivity.skipKeyboardHideOnPause = true;
                            openPhotoBrowser(photoAdapter.getData().subList(0, photoAdapter.getData().size()), position);
                        }
                    }
                    break;
                case R.id.rl_check:
                case R.id.iv_tv_check_bg:
                case R.id.tv_check:
                    // Unselecting shows the empty check mark at once and removes the photo by its
                    // adapter position.
                    if (selectedPhotos.contains(photo)) {
                        holder.ivCheck.setVisibility(View.VISIBLE);
                        holder.tvCheck.setVisibility(View.INVISIBLE);
                        holder.ivTvCheckBg.setVisibility(View.INVISIBLE);
                        removeSelectedAt(holder.getAdapterPosition());
                    } else {
                        // With the limit of 3 and three photos selected, 3 < 4, so the pick is
                        // refused with a toast.
                        if (getMaxSelectable() < (selectedPhotos.size() + 1)) {
                            ToastUtils.getInstance().showToast(getActivity(), "图片数量已达上限咯");
                        } else {
                            Drawable drawable = holder.ivImg.getDrawable();
                            // With no drawable, the image has not loaded and the photo is refused.
                            if (drawable == null) {
                                ToastUtils.getInstance().showToast(getActivity(), "图片已损坏，无法发送");
                            } else {
                                File file = new File(Uri.parse(photo.path).getPath());
                                // The file must exist, and FileSizeUtils must report no more than
                                // 20 for its path with the argument 3; otherwise a toast refuses
                                // it.
                                if (!file.exists() || FileSizeUtils.getFileSize(Uri.parse(photo.path).getPath(), 3) > 20) {
                                    ToastUtils.getInstance().showToast(getActivity(), "这张图片太大了，换一张吧~");
                                } else {
                                    // The loaded drawable's bounds become the photo's width and
                                    // height before it is added.
                                    float width = drawable.getBounds().width();
                                    float height = drawable.getBounds().height();
                                    photo.setWidth(width);
                                    photo.setHeight(height);


                                    selectedPhotos.add(photo);
                                    // The photo was just added at the end of the set, so its
                                    // number equals the new set size.
                                    holder.tvCheck.setText(String.valueOf(indexOfSelected(photo)));
                                    holder.tvCheck.setVisibility(View.VISIBLE);
                                    holder.ivTvCheckBg.setVisibility(View.VISIBLE);
                                    holder.ivCheck.setVisibility(View.INVISIBLE);
                                }
                            }


                        }
                    }
                    // Runs after every check click, refused ones included.
                    updateSendButton();
                    break;
            }
        }
    }

    /**
     * Binds each grid cell from its PickerPhoto. The fragment's selection set decides whether the
     * cell shows an order number or an empty check mark.
     */
    protected class PhotoPickerAdapter extends BaseQuickAdapter<PickerPhoto, PhotoPickerAdapter.PhotoPickerItemViewHolder> {
        public PhotoPickerAdapter() {
            super(R.layout.item_photo_picker);
        }

        protected void bindItem(PhotoPickerItemViewHolder holder, PickerPhoto item) {
            // photoId -1 marks the camera cell: check views hidden, camera icon centred, and no
            // position recorded.
            if (item.photoId == -1) {
                holder.ivCheck.setVisibility(View.INVISIBLE);
                holder.ivTvCheckBg.setVisibility(View.INVISIBLE);
                holder.tvCheck.setVisibility(View.INVISIBLE);
                holder.ivImg.setImageResource(R.drawable.talk_btn_tianjiatupian_xiangji);
                holder.ivImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                // removeSelectedByIds and refreshPanel refresh cells by this recorded value.
                item.setAdapterPosition(holder.getAdapterPosition());
                // A selected photo shows its 1-based order on the badge; any other shows the empty
                // check mark.
                if (indexOfSelected(item) != -1) {
                    holder.tvCheck.setText(String.valueOf(indexOfSelected(item)));
                    holder.ivTvCheckBg.setVisibility(View.VISIBLE);
                    holder.tvCheck.setVisibility(View.VISIBLE);
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                    holder.ivTvCheckBg.setVisibility(View.INVISIBLE);
                    holder.tvCheck.setVisibility(View.INVISIBLE);
                }
                holder.ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image loads from the path part of the stored URI string.
                holder.ivImg.loadImageUrl(Uri.parse(item.path).getPath());
            }
        }

        @Override
        protected void convert(PhotoPickerItemViewHolder helper, PickerPhoto item) {
            bindItem(helper, item);
        }

        protected class PhotoPickerItemViewHolder extends BaseViewHolder {
            @BindView(R.id.iv_img)
            ZZImageView ivImg;
            @BindView(R.id.iv_check)
            ImageView ivCheck;
            @BindView(R.id.iv_tv_check_bg)
            ImageView ivTvCheckBg;
            @BindView(R.id.tv_check)
            TextView tvCheck;

            public PhotoPickerItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // square cells that fill the grid width
                ViewGroup.LayoutParams lp = ivImg.getLayoutParams();
                // Example: a 1080 px wide list whose spacing dimension resolves to 24 px gives
                // 3-column cells (1080 - 24) / 3 = 352 px on each side. The list's width is read
                // when the holder is created.
                lp.width = (rvPhotoPicker.getWidth() - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_8dp)) / spanCount;
                lp.height = lp.width;
                ivImg.setLayoutParams(lp);
                // onItemChildClick uses this tag to find the holder. The four child ids are
                // registered so their clicks reach that listener.
                itemView.setTag(this);
                addOnClickListener(R.id.iv_img);
                addOnClickListener(R.id.rl_check);
                addOnClickListener(R.id.iv_tv_check_bg);
                addOnClickListener(R.id.tv_check);
            }
        }
    }
}
