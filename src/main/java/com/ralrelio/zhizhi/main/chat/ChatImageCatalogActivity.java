/*
 * Shows every image message of one conversation as a four-column grid, taken from the conversation
 * type and id in the intent extras. onCreate registers with EventBus, sizes the status-bar spacer,
 * sets up the grid and then loads the messages on an IO thread. The messages are handed to the
 * adapter on the main thread. Tapping a cell opens a PhotoBrowserDialog over a list of sent image
 * messages, starting at the tapped one. A recall event removes the matching message from the grid.
 * statusBarHeight is shared between adjustStatusBar and the item decoration. Cell width is derived
 * from the list's width, using the same four columns and 1dp gaps that the decoration applies.
 */
package com.ralrelio.zhizhi.main.chat;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.model.event.ChatPhotoDialogCloseEvent;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoadCallback;
import com.ralrelio.zhizhi.utils.ViewUtils;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.photobrowser.PhotoBrowserDialog;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ChatImageCatalogActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.view_status_bar_place) View statusBarPlaceView;
    @BindView(R.id.rv_image_list) RecyclerView rvImageList;

    private GridLayoutManager layoutManager;
    private ImageListAdapter imageListAdapter;
    private PhotoBrowserDialog photoBrowserDialog;

    /**
     * Pixel height of the top spacer. It is also added to the top offset of the first grid row.
     * adjustStatusBar sets it before the grid exists.
     */
    private int statusBarHeight;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_catalog;
    }

    /**
     * Left empty; this screen does its setup in onCreate after super.onCreate.
     */
    @Override
    protected void initViews() {

    }

    /**
     * On API 21 and up, the status bar becomes transparent with dark icons, and the layout extends
     * beneath it. On API 19–20 it is made translucent instead. Below that, nothing is changed
     * here.
     */
    @Override
    protected void setupStatusBar() {
        StatusBarUtils.applyTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check prevents a second registration, which EventBus would reject with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // The order matters. statusBarHeight must be set before the decoration first reads it. The
        // adapter and layoutManager must exist before the load callback uses them.
        adjustStatusBar();
        initRecyclerView();
        loadImages();
    }

    private void adjustStatusBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarPlaceView.getLayoutParams();

        // Below KitKat the status bar is left unchanged, so the spacer gets only a small fixed
        // height rather than the real bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.accurate_5dp);
        } else {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }

        layoutParams.height = statusBarHeight;

        statusBarPlaceView.setLayoutParams(layoutParams);
    }

    private void initRecyclerView() {
        // Four columns. The decoration's modulo math and the cell-width division both assume this
        // same 4.
        layoutManager = new GridLayoutManager(this, 4);

        rvImageList.setLayoutManager(layoutManager);

        imageListAdapter = new ImageListAdapter();
        imageListAdapter.setOnItemClickListener(this);

        rvImageList.setAdapter(imageListAdapter);

        rvImageList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Integer division gives the row. For example, positions 0–3 give 0, so they are the
            // first row, while position 5 gives 1.
            private boolean isFirstRow(int position) {
                return position / 4 == 0;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are chosen from the cell's adapter position. Its column is the position
                // mod 4.
                int position = parent.getChildAdapterPosition(view);

                Resources resources = view.getContext().getResources();

                // 左边处理
                if (position % 4 == 0) {

                    // 右边处理
                    outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);

                } else if (position % 4 == 1) {

                    outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);

                } else if (position % 4 == 2) {

                    outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);

                }

                // Each cell gets a 1dp gap below it, which forms the horizontal lines between
                // rows.
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.accurate_1dp);

                if (isFirstRow(position)) {

                    // 增加状态栏高度
                    outRect.top = resources.getDimensionPixelSize(R.dimen.accurate_42dp) + statusBarHeight;

                }
            }
        });
    }

    private void loadImages() {
        // A missing extra is read as -1. When either extra is absent, the method returns and the
        // grid stays empty.
        int convType = getIntent().getIntExtra("extraConvType", -1);
        final String targetId = getIntent().getStringExtra("extraTargetId");
        if (convType == -1 || TextUtils.isEmpty(targetId)) {
            return;
        }
        // just() emits on the calling thread. The first observeOn moves the getMessages query onto
        // an IO thread, and the second brings the result back to the main thread so it can touch
        // the adapter.
        io.reactivex.Observable.just(new ConvQuery(convType, targetId))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<ConvQuery, List<ZZMessage>>() {
                    @Override
                    public List<ZZMessage> apply(ConvQuery query) throws Exception {
                        List<ZZMessage> resultList = ImManager.getInstance().getMessages(query.getConvType(), query.getTargetId());
                        return resultList;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<ZZMessage>>() {
                    @Override
                    public void accept(List<ZZMessage> zzMessages) throws Exception {
                        // A null list leaves the grid as it was. Otherwise the data is replaced
                        // and the grid jumps to its last item.
                        if (zzMessages != null) {
                            imageListAdapter.setNewData(zzMessages);
                            layoutManager.scrollToPosition(imageListAdapter.getItemCount() - 1);
                        }
                    }
                }, new IgnoreErrorConsumer());
    }

    /**
     * The back icon and the back text both lead to the same back handling.
     */
    @OnClick({R.id.iv_back, R.id.tv_back})
    void clickBack() {
        onBackPressedSupport();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // Posted only once the enter transition has finished, not when the activity is created.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ChatPhotoDialogCloseEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate, so no more recall events are
        // delivered after the activity is destroyed.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == imageListAdapter) {

            // The raw adapter returns Object, so the item is cast to the ZZMessage that every grid
            // item holds.
            ZZMessage message = (ZZMessage) imageListAdapter.getItem(position);

            showPhotoBrowser(message, view);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The slide-out animation is applied on every finish, including finishes triggered by
        // back.
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }

    public void showPhotoBrowser(ZZMessage message, View originView) {
        // Returns while a dialog is still attached, so a quick second tap does not stack another
        // browser.
        if (photoBrowserDialog != null && photoBrowserDialog.isAdded()) {
            return;
        }

        // Only image messages with sent status 0 are included, so index is a position in this
        // filtered list and not in the adapter. For example, if adapter items 0 and 2 qualify and
        // item 1 does not, tapping item 2 gives index 1.
        List<ZZMessage> messages = imageListAdapter.getData();
        List<PhotoBrowserModel> photos = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            ZZMessage itemMessage = messages.get(i);
            if (itemMessage.getMsgContent() instanceof ImageMessage && itemMessage.getSentStatus() == 0) {
                PhotoBrowserModel photo = new PhotoBrowserModel();

                ImageMessage imageMessage = (ImageMessage) itemMessage.getMsgContent();

                // The local file is used only when it really exists. Uri.parse(...).getPath()
                // takes the path part of the stored value. Otherwise the remote URLs are used.
                if (!TextUtils.isEmpty(imageMessage.getLocalPath()) && new File(Uri.parse(imageMessage.getLocalPath()).getPath()).exists()) {

                    photo.url = imageMessage.getLocalPath();
                    photo.largeUrl = imageMessage.getLocalPath();

                } else {
                    photo.url = imageMessage.getSingleImageUrl();
                    photo.largeUrl = imageMessage.getLargeImageUrl();
                    // An original-size URL is supplied only for messages flagged as full.
                    if (imageMessage.isFull()) {
                        photo.originUrl = imageMessage.getOriginUrl();
                    }
                }

                photo.width = (int) imageMessage.getWidth();
                photo.height = (int) imageMessage.getHeight();
                photo.originSize = imageMessage.getSize();
                // Every photo gets the on-screen rect of the tapped cell, not the rect of its own
                // cell.
                photo.thumbRect = ViewUtils.getViewRect(originView);

                // Only the first equal message sets the index. If the tapped message is not
                // included by the filter, index stays -1 and is passed on unchanged.
                if (index == -1 && message.equals(itemMessage)) {
                    index = photos.size();
                }

                photo.expired = imageMessage.isOverdue();

                photo.messageId = itemMessage.getId();

                photos.add(photo);
            }
        }

        // A new dialog is built on every open. Keeping it in the field lets the guard above see
        // whether one is still showing.
        photoBrowserDialog = new PhotoBrowserDialog();
        photoBrowserDialog.showPhotos(photos, index, true);
        photoBrowserDialog.setShowCatalog(false);

        // The catalog entry is hidden in this browser. If it is selected anyway, the dialog simply
        // closes, since this screen already is the catalog.
        photoBrowserDialog.setCatalogListener(new PhotoBrowserDialog.CatalogListener() {
            @Override
            public void onCatalogSelected() {
                // 隐藏图片预览
                photoBrowserDialog.dismiss();
            }
        });

        photoBrowserDialog.show(getSupportFragmentManager(), "photoBrowserDialog");

    }

    /**
     * Runs on the main thread and matches by message id. On the first match it shows a recall
     * toast, removes that one item, refreshes the whole grid and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageRecallEvent(MessageRecallEvent messageRecallEvent) {
        for (int i = 0; i < imageListAdapter.getData().size(); i++) {
            ZZMessage item = (ZZMessage) imageListAdapter.getData().get(i);
            if (TextUtils.equals(item.getId(), messageRecallEvent.getMessage().getId())) {
                ToastUtils.getInstance().showToast(this, "消息已被撤回");
                imageListAdapter.getData().remove(i);
                imageListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A raw BaseQuickAdapter whose items are ZZMessage objects with image content. The items are
     * cast in convert and bindImage.
     */
    protected class ImageListAdapter extends BaseQuickAdapter {

        public ImageListAdapter() {
            super(R.layout.item_image_catalog);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            return new ImageListItemViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindImage((ImageListItemViewHolder) helper, (ZZMessage) item);
        }

        /**
         * An inner, non-static class, so it can read rvImageList's current width when a cell is
         * created.
         */
        protected class ImageListItemViewHolder extends BaseViewHolder {
            @BindView(R.id.iv_img) ZZImageView ivImg;
            @BindView(R.id.iv_error) ImageView ivError;

            public ImageListItemViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImg.getLayoutParams();
                // Four cells plus three 1dp gaps fill a row. For example, a 1080px list at 3x
                // density gives (1080 − 9) / 4 = 267px per cell. The height is set equal, so cells
                // are square.
                layoutParams.width = (rvImageList.getWidth() - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_3dp)) / 4;
                layoutParams.height = layoutParams.width;
                ivImg.setLayoutParams(layoutParams);

                itemView.requestLayout();
            }
        }

        protected void bindImage(final ImageListItemViewHolder holder, ZZMessage item) {
            // Every item must carry ImageMessage content; any other content type makes this cast
            // throw.
            ImageMessage message = (ImageMessage) item.getMsgContent();

            // Holders are reused, so a cell that earlier showed the error icon must be reset
            // before the new load.
            holder.ivImg.setVisibility(View.VISIBLE);
            holder.ivError.setVisibility(View.INVISIBLE);

            // 加载文件图片
            // 如果图片路径不为空则加载本地图片
            String url;
            if (!TextUtils.isEmpty(message.getLocalPath())) {
                // A non-empty local path is preferred over any remote URL.
                url = message.getLocalPath();
            } else {
                // 如果图片路径为空
                // 有大图地址时加载单图地址, 否则加载小图
                if (!TextUtils.isEmpty(message.getBiggerUrl())) {
                    url = message.getSingleImageUrl();
                } else {
                    url = message.getSmallerUrl();
                }
            }

            holder.ivImg.loadImageWithListener(url, new ImageLoadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    // On a failed load the image is hidden and the error icon takes its place.
                    holder.ivImg.setVisibility(View.INVISIBLE);
                    holder.ivError.setVisibility(View.VISIBLE);

                }
            }, 3);

        }
    }

    /**
     * Bundles the two intent extras into one value so they can pass through the Rx map step
     * together.
     */
    private class ConvQuery {
        private int convType;
        private String targetId;

        public ConvQuery(int convType, String targetId) {
            this.convType = convType;
            this.targetId = targetId;
        }

        public int getConvType() {
            return convType;
        }

        public String getTargetId() {
            return targetId;
        }
    }
}
