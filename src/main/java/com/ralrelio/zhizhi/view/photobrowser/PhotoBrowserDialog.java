/*
 * Shows a list of photos as a full-screen dialog with a swipeable pager. Each page shows the
 * cached original if one exists, otherwise the smaller URL, loaded through Glide; very large
 * images are decoded in regions instead. On request it downloads the original and shows its
 * progress through DownloadManager, and it can save the current image to a local folder once
 * storage permission is granted. The caller must pass the photos with showPhoto or showPhotos
 * before the view is created. EventBus is registered in onActivityCreated and unregistered in
 * onDestroyView, so that a recalled message closes its page or removes it from the pager.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.utils.FileSizeUtils;
import com.ralrelio.zhizhi.utils.FileUtils;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.MaxTextureSizeUtils;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.Image.glide.GlideApp;
import com.ralrelio.zhizhi.utils.Image.glide.GlideCacheUtils;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.view.decoder.FileRegionDecoderSource;
import com.ralrelio.zhizhi.view.decoder.RegionDecoderSource;
import com.ralrelio.zhizhi.view.decoder.StreamRegionDecoderSource;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.photobrowser.view.TransformImageView;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the dialog's keys for back handling and to the pager for page selection, which drives
 * all per-page loading.
 */
public class PhotoBrowserDialog extends BaseFragment implements
        DialogInterface.OnKeyListener, BaseViewPager.OnPageChangeListener {
    private static final String TAG = PhotoBrowserDialog.class.getSimpleName();

    @BindView(R.id.root)
    View root;
    @BindView(R.id.view_pager)
    PhotoBrowserViewPager viewPager;
    @BindView(R.id.tv_show_origin)
    TextView tvShowOrigin;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_catalog)
    ImageView ivCatalog;

    /**
     * Created in onViewCreated; every page lookup, cache lookup and decoder helper in this class
     * goes through it.
     */
    private PhotoAdapter pagerAdapter;
    /**
     * Cleared the first time the start page's image finishes loading, so the one-time setup in
     * onImageLoaded runs only once.
     */
    private boolean firstLoad = true;
    /**
     * Holds the list given to showPhotos as is, so removals done in onMessageRecallEvent also
     * change the caller's list; showPhoto wraps its single photo in a new list.
     */
    private List<PhotoBrowserModel> photos;
    /**
     * Page shown first. It is only updated when setPhotoData gets an index inside the list, and it
     * is read by onViewCreated, onImageLoaded and onStateChangeEnd.
     */
    private int startIndex;
    /**
     * When true, the catalog icon is made visible once the start page has loaded.
     */
    private boolean showCatalog = false;
    /**
     * Original-image URL whose download callback is attached to this dialog; it is detached on
     * each page change and in onDestroyView.
     */
    private String currentUrl;
    /**
     * Created lazily in loadPhoto and then reused, so onPageSelected can cancel the pending fade
     * with the same instance.
     */
    private Runnable hideOriginTask;
    private boolean originEnabled; // 是否开启原图下载的功能
    /**
     * Becomes true after the entry transform ends, or after the start page loads from cache; until
     * then the "查看原图" label is not shown.
     */
    private boolean originShown;
    /**
     * URLs already retried once after a Glide failure. A URL is removed again after its second
     * failure, so a later load of the same URL gets one retry again.
     */
    private final Set<String> retriedUrls = new HashSet<>();

    /**
     * 是否已拖动到第一页之前或最后一页之后
     */
    private boolean dragAtStart = false;
    /**
     * The first overscroll past an edge only sets its flag; a following overscroll of at least a
     * sixth of the screen width resets that edge image's zoom.
     */
    private boolean dragAtEnd = false;

    /**
     * Optional; when it is null, a click on the catalog icon does nothing.
     */
    private CatalogListener catalogListener;

    /**
     * Called when the catalog icon is clicked.
     */
    public interface CatalogListener {
        void onCatalogSelected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps one page on each side alive, which is the same range getItemPosition refreshes.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new PhotoAdapter();
        // Set before setAdapter so the adapter knows the start position before it creates any
        // page.
        pagerAdapter.transformInPosition = startIndex;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(startIndex);
        viewPager.setSupportDamping(true);
        // An index of -1 with a negative value means a drag before the first page; the last index
        // with a positive value means a drag past the end. Example on a 1080-pixel-wide screen:
        // the first such drag only sets the flag, and a second one of 180 or more resets the zoom.
        viewPager.setOnDragFinishListner(new BaseViewPager.OnDragFinishListener() {
            @Override
            public void onDragFinish(int index, int percent) {
                // The reset target is index itself here, but 0 in the start branch, since -1 is
                // not a page.
                if (percent > 0 && index == photos.size() - 1) {
                    if (!dragAtEnd) {
                        dragAtEnd = true;
                    } else if (Math.abs(percent) >= ScreenUtils.getScreenWidth(getContext()) / 6) {
                        resetImageZoom(index);
                    }
                } else if (percent < 0 && index == -1) {
                    if (!dragAtStart) {
                        dragAtStart = true;
                    } else if (Math.abs(percent) >= ScreenUtils.getScreenWidth(getContext()) / 6) {
                        resetImageZoom(0);
                    }
                } else {
                    dragAtEnd = false;
                    dragAtStart = false;
                }
            }
        });
        // Routes the back key to onKey, which runs the exit transform instead of letting the
        // dialog cancel at once.
        getDialog().setOnKeyListener(this);
    }

    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Shows one photo at index 0 with original download turned off.
     */
    public void showPhoto(PhotoBrowserModel photo) {
        setPhotoData(photo, null, 0, false);
    }

    /**
     * showOrigin becomes originEnabled, which turns on the original-download feature and the
     * RGB_565 decode format.
     */
    public void showPhotos(List<PhotoBrowserModel> photos, int currentIndex, boolean showOrigin) {
        setPhotoData(null, photos, currentIndex, showOrigin);
    }

    @Override
    public void onDestroyView() {
        // Detaching the callback for currentUrl stops download progress from reaching views that
        // no longer exist; the download itself is not cancelled here.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DownloadManager.getInstance().removeCallback(currentUrl);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager can report selection while the dialog is closing, and every step below touches
        // views.
        if (isDialogDismissed()) {
            return;
        }
        // 移除原来page的原图下载回调
        DownloadManager.getInstance().removeCallback(currentUrl);
        PhotoBrowserModel photoInfo = photos.get(position);
        TransformImageView imageView = pagerAdapter.getImageView(position);
        // Hides the origin label and cancels any pending fade, since the label belongs to the
        // previous page; the steps below show it again when it applies.
        tvShowOrigin.setVisibility(View.GONE);
        tvShowOrigin.removeCallbacks(hideOriginTask);
        tvShowOrigin.clearAnimation();

        // Pages marked skipLoad, or pages whose view is not built yet, get no loading, label or
        // progress handling.
        if (imageView != null && !photoInfo.skipLoad) {
            String url = "";
            // 尺寸过大的图片只在当前页还没有加载过时才加载
            if (pagerAdapter.isOversized(photoInfo.width, photoInfo.height)) {
                // An oversized page that already has a URL loaded leaves url empty, so it is not
                // decoded again each time it is revisited.
                if (TextUtils.isEmpty(imageView.getCurrentLoadUrl())) {
                    url = getDisplayUrl(photoInfo);
                    btnSave.setVisibility(pagerAdapter.getCachedFile(url) != null ? View.VISIBLE : View.GONE);
                }
            } else {
                url = getDisplayUrl(photoInfo);
                btnSave.setVisibility(pagerAdapter.getCachedFile(url) != null ? View.VISIBLE : View.GONE);
            }

            // When nothing needs loading but an original exists and is not what the view shows,
            // only the label with its size is offered, and only after originShown is set.
            if (!TextUtils.isEmpty(url)) {
                loadPhotoUrl(photoInfo, imageView, pagerAdapter.getProgressBar(position), url);
            } else if (!TextUtils.isEmpty(photoInfo.originUrl)
                    && !TextUtils.equals(imageView.getCurrentLoadUrl(), photoInfo.originUrl)) {
                if (originShown) {
                    tvShowOrigin.setVisibility(View.VISIBLE);
                    tvShowOrigin.setText("查看原图(" + FileSizeUtils.formatFileSize(photoInfo.originSize, false) + ")");
                }
            }

            // 可能原来页面有正在进行的下载任务, 加入原来的回调
            if (!TextUtils.isEmpty(photoInfo.originUrl)
                    && DownloadManager.getInstance().hasListener(photoInfo.originUrl)) {
                // Taking over currentUrl means that leaving this page detaches the re-attached
                // callback again.
                currentUrl = photoInfo.originUrl;
                me.jessyan.progressmanager.body.ProgressInfo progress = DownloadManager.getInstance()
                        .getProgressInfo(currentUrl);
                // A finished download needs no progress view; a running one gets its percentage
                // shown and a callback that swaps in the original when it completes.
                if (progress != null && !progress.isFinish()) {
                    showProgress(progress);
                    loadPhotoWhenReady(photoInfo, imageView);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.PhotoBrowserTheme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_chat_photo_browser;
    }

    @Override
    protected void initViews() {

    }

    private void setPhotoData(PhotoBrowserModel photo, List<PhotoBrowserModel> photos,
            int startIndex,
            boolean originEnabled) {
        // A non-null single photo wins over the list; the list is used only when photo is null.
        if (photo == null) {
            this.photos = photos;
        } else {
            // A new one-element list is used, so a recall can remove from it without touching
            // caller data.
            this.photos = new ArrayList<>();
            this.photos.add(photo);
        }
        // An out-of-range index is logged and dismiss() is called, and startIndex keeps its previous
        // value.
        if (startIndex < 0 || startIndex >= this.photos.size()) {
            Logger2.log("PhotoBrowserDialog: 数组下标越界！");
            dismiss();
        } else {
            this.startIndex = startIndex;
        }
        // Stored even when the index was rejected and dismiss was called.
        this.originEnabled = originEnabled;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }

    @OnClick(R.id.iv_catalog)
    void onCatalogClick() {
        // Only the listener decides what a catalog selection does; this class just forwards the
        // click.
        if (catalogListener != null) {
            catalogListener.onCatalogSelected();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the dialog does not close itself;
        // handleBackPress decides between the exit transform and a direct dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Every back key event reaching the listener goes to handleBackPress; other keys
            // return false and keep their default handling.
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRecallEvent(MessageRecallEvent event) {
        // Delivered on the main thread by ThreadMode.MAIN, so it can touch views directly, but it
        // must still skip a closed dialog.
        if (isDialogDismissed()) {
            return;
        }

        int index = viewPager.getCurrentItem();
        // Only the first photo whose messageId matches the recalled message is handled, after
        // which the method returns.
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(photos.get(i).messageId, event.getMessage().getId())) {
                // The page on screen cannot be removed under the user, so the user is told and the
                // browser goes back instead.
                if (i == index) {
                    ToastUtils.getInstance().showToast(getContext(), "消息已被撤回");
                    handleBackPress();
                } else {
                    // After removal, notifyDataSetChanged makes the pager call getItemPosition,
                    // which rebuilds the current page and its neighbours so their positions match
                    // the shortened list.
                    photos.remove(i);
                    pagerAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @OnClick(R.id.btn_save)
    void onSaveClick() {
        // Asks for both storage permissions; the callback passed to onGranted decides what gets
        // saved.
        PermissionRequest.builder(getContext())
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> grantedPermissions) {
                        // A visible origin label means the original is not on screen yet, so it is
                        // loaded first and its URL is saved once ready; a failed load saves
                        // nothing.
                        if (tvShowOrigin.getVisibility() == View.VISIBLE) {
                            loadOriginImage(new OriginLoadCallback() {
                                @Override
                                public void onLoadSuccess(String filePath) {
                                    saveImage(filePath);
                                }

                                @Override
                                public void onLoadFailed() {

                                }
                            });
                        } else {
                            int index = viewPager.getCurrentItem();
                            PhotoBrowserModel photo = photos.get(index);
                            TransformImageView imageView = pagerAdapter.getImageView(index);
                            String url = "";
                            // A file URL pointing to an existing file is saved directly; otherwise
                            // the URL the view last loaded is used, falling back to photo.url when
                            // the view has none.
                            if (photo.url.startsWith("file://") && new File(Uri.parse(
                                    photo.url).getPath())
                                    .exists()) {
                                url = photo.url;
                            } else {
                                url = TextUtils.isEmpty(imageView.getCurrentLoadUrl())
                                        ? photo.url : imageView.getCurrentLoadUrl();
                            }
                            saveImage(url);
                        }
                    }
                })
                .onDenied(new PermissionDeniedHandler(getContext(), "读写SD卡权限被拒绝,无法保存图片,请到权限中开启"))
                .start();
    }

    @OnClick(R.id.tv_show_origin)
    void onShowOriginClick() {
        loadOriginImage(null);
    }

    private void loadOriginImage(OriginLoadCallback callback) {
        int index = viewPager.getCurrentItem();
        PhotoBrowserModel photo = photos.get(index);
        TransformImageView imageView = pagerAdapter.getImageView(index);
        // 为了保证显示进度需要判断当前页是否正在下载原图, 如果当前正在下载则不重新加入观察者
        me.jessyan.progressmanager.body.ProgressInfo progressInfo = DownloadManager.getInstance()
                .getProgressInfo(photo.originUrl);
        // A known ProgressInfo means the original is already downloading and its progress is
        // already shown, so no second load starts and the callback is not used.
        if (progressInfo == null) {
            // 显示进度
            tvShowOrigin.setText("0%");
            loadPhoto(photo, imageView, pagerAdapter.getProgressBar(index), callback);
        }
    }

    /**
     * 处理返回
     */
    private void handleBackPress() {
        int index = viewPager.getCurrentItem();
        TransformImageView imageView = pagerAdapter.getImageView(index);
        // A page whose image is not visible, for example after a failed load, calls dismiss() directly.
        // While a transform runs, back is ignored.
        if (imageView.getVisibility() != View.VISIBLE) {
            dismiss();
        } else if (!imageView.isAnimating()) {
            dismissOrReset(imageView);
        }
    }

    public boolean isDialogDismissed() {
        // Guards every asynchronous callback here, because a missing or hidden dialog means the
        // bound views may be gone.
        return getDialog() == null || !getDialog().isShowing();
    }

    private void showProgress(me.jessyan.progressmanager.body.ProgressInfo progress) {
        // Progress is only shown when originEnabled is true; otherwise the label stays as it was.
        if (progress != null && originEnabled) {
            tvShowOrigin.setVisibility(View.VISIBLE);
            // The float cast keeps the division from truncating, for example 250 / 1000 gives 25%.
            // An unknown length (0, or -1 when none was sent) shows no percentage.
            if (progress.getContentLength() > 0) {
                tvShowOrigin.setText((int) (((float) progress.getCurrentbytes() / progress.getContentLength()) * 100)
                        + "%");
            }
        }
    }

    private class HideOriginTask implements Runnable {
        @Override
        public void run() {
            if (!isDialogDismissed()) {
                // Fades the label out over 500 ms and sets it to GONE only at the end, so it does
                // not vanish mid-fade.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                tvShowOrigin.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The dialog may close during the half-second fade.
                        if (!isDialogDismissed()) {
                            tvShowOrigin.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * 当前页面选中状态时,处理原图下载监听
     */
    private void loadPhotoWhenReady(final PhotoBrowserModel photo,
            final TransformImageView imageView) {
        // Attaches only a display callback for a download already in progress; it does not start
        // or track the download itself.
        final DownloadManager.DownloadCallback downloadListener =
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgress(me.jessyan.progressmanager.body.ProgressInfo progress) {
                        showProgress(progress);
                        // Only a finished download that still has a live dialog replaces the
                        // image.
                        if (progress.isFinish() && !isDialogDismissed()) {
                            // 原图加载完毕
                            imageView.setLoadingUrl("");
                            // Decodes the downloaded original from the cache in regions, whatever
                            // its size, off the main thread through loadLocalImage.
                            loadLocalImage(photo.originUrl, imageView);
                            imageView.setCurrentLoadUrl(photo.originUrl);
                            tvShowOrigin.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(long id, Exception e) {

                    }
                };
        // Keyed by the original URL, so onPageSelected and onDestroyView can detach it through
        // currentUrl.
        DownloadManager.getInstance().addCallback(photo.originUrl, downloadListener);
    }

    private void loadPhoto(final PhotoBrowserModel photo, final TransformImageView imageView,
            final ProgressBar progressBar, final OriginLoadCallback callback) {
        // Always loads the original here, never the thumbnail URL.
        final String url = photo.originUrl;
        // Remember the URL so its callback can be removed on page change and in onDestroyView().
        currentUrl = url;

        // 等待原图下载完成后再加载
        if (DownloadManager.getInstance().hasListener(url)) {
            // An existing listener means another page visit already started this download, so only
            // a callback is added to follow it.
            loadPhotoWhenReady(photo, imageView);
        } else {
            // Registers progress tracking for the URL before the Glide request starts, so byte
            // counts are reported from the first read.
            DownloadManager.ProgressListener listener = new DownloadManager.ProgressListener(url);
            DownloadManager.getInstance().addProgressListener(url, listener);
            final DownloadManager.DownloadCallback downloadListener =
                    new DownloadManager.DownloadCallback() {
                        @Override
                        public void onProgress(me.jessyan.progressmanager.body.ProgressInfo progress) {
                            showProgress(progress);
                            // This callback only reports "已完成" and fades the label after 500 ms;
                            // the image itself is swapped by the Glide listener when the bitmap is
                            // ready.
                            if (progress.isFinish() && !isDialogDismissed()) {
                                tvShowOrigin.setText("已完成");
                                if (hideOriginTask == null) {
                                    hideOriginTask = new HideOriginTask();
                                }
                                // postDelayed on the label lets onPageSelected cancel the fade
                                // with removeCallbacks.
                                tvShowOrigin.postDelayed(hideOriginTask, 500);
                            }
                        }

                        @Override
                        public void onError(long id, Exception e) {

                        }
                    };
            DownloadManager.getInstance().addCallback(url, downloadListener);
            // Passes the optional callback on, so the save flow learns whether the original
            // arrived.
            loadPhotoWithGlide(photo, imageView, progressBar, url, callback);
        }
    }

    private void loadPhotoUrl(PhotoBrowserModel photo, TransformImageView imageView,
            ProgressBar progressBar, String url) {
        // Marks the URL as loading before the asynchronous request, so the view can report what it
        // is fetching.
        imageView.setLoadingUrl(url);
        loadPhotoWithGlide(photo, imageView, progressBar, url, null);
    }

    /**
     * 使用Glide加载
     */
    private void loadPhotoWithGlide(final PhotoBrowserModel photo,
            final TransformImageView imageView,
            final ProgressBar progressBar, final String url, final OriginLoadCallback callback) {
        // Decodes to the model's width and height; with originEnabled it uses RGB_565, which needs
        // 2 bytes per pixel instead of 4, for example 24,000,000 instead of 48,000,000 bytes for
        // 4000 by 3000. preload fetches into Glide's caches and hands the bitmap only to this
        // listener.
        GlideApp.with(imageView.getContext()).asBitmap()
                .apply(new RequestOptions()
                        .override(photo.width, photo.height)
                        .format(originEnabled
                                ? DecodeFormat.PREFER_RGB_565
                                : DecodeFormat.PREFER_ARGB_8888))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        // retriedUrls.add returns false for a URL already retried, so each URL
                        // gets exactly one extra attempt per run of failures.
                        boolean retry = false;
                        // A first failure of a url starts the same request once more and
                        // returns true, so Glide does not pass that failure on to the target.
                        if (isFirstResource && retriedUrls.add(url)) {
                            retry = true;
                            loadPhotoWithGlide(photo, imageView, progressBar, url, callback);
                        } else {
                            // On the final failure the URL is forgotten so a later visit gets a
                            // fresh retry, and the callback runs even if the dialog has closed.
                            retriedUrls.remove(url);
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            // Nothing below can be shown once the dialog is gone.
                            if (isDialogDismissed()) {
                                return retry;
                            }
                            imageView.setLoadingUrl("");
                            if (btnSave != null) {
                                btnSave.setVisibility(View.GONE);
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            tvShowOrigin.setVisibility(View.GONE);
                        }
                        return retry;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                            Target<Bitmap> target, DataSource dataSource,
                            boolean isFirstResource) {
                        // Runs before the dismissed check, so a pending save still gets its URL.
                        if (callback != null) {
                            callback.onLoadSuccess(url);
                        }
                        // Returning false lets Glide finish its usual handling after the listener.
                        if (isDialogDismissed()) {
                            return false;
                        }
                        // Loading is done, so the view no longer reports a pending URL.
                        imageView.setLoadingUrl("");
                        // 超过最大纹理尺寸的图片改为分块解码
                        if (resource.getHeight() > MaxTextureSizeUtils.getMaxTextureSize()
                                || resource.getWidth() > MaxTextureSizeUtils.getMaxTextureSize()) {
                            // Too large for one GPU texture; the image is decoded in regions from
                            // the cached file instead of using this bitmap.
                            loadLocalImage(url, imageView);
                        } else {
                            // preload() gives the bitmap back to Glide's pool once this returns: the view keeps a copy
                            imageView.setImage(resource.copy(resource.getConfig(), false));
                        }
                        // Recorded after the image is set; onPageSelected and onSaveClick read it
                        // to skip reloads and to pick the file to save.
                        imageView.setCurrentLoadUrl(url);

                        // 加载的不是原图时显示原图下载按钮
                        if (!TextUtils.isEmpty(photo.originUrl)
                                && !TextUtils.equals(url, photo.originUrl)) {
                            if (originEnabled) {
                                if (originShown) {
                                    tvShowOrigin.setVisibility(View.VISIBLE);
                                }
                                // 没有下载原图
                                if (!DownloadManager.getInstance().hasListener(photo.originUrl)) {
                                    tvShowOrigin.setText(
                                            "查看原图(" + FileSizeUtils.formatFileSize(photo.originSize, false)
                                                    + ")");
                                }
                            }
                        }
                        // The view becomes visible only on success; handleBackPress treats a
                        // hidden view as a failed page and dismisses directly.
                        imageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        btnSave.setVisibility(View.VISIBLE);

                        // Returning false lets Glide deliver the resource as usual after this
                        // listener.
                        return false;
                    }
                })
                .load(url)
                .preload();
    }

    private void loadLocalImage(final String url, final TransformImageView imageView) {
        // File lookup and decoder setup run on the io scheduler, and the result is applied on the
        // main thread.
        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, RegionDecoderSource>() {
                    @Override
                    public RegionDecoderSource apply(String url) throws Exception {
                        // Looks up the local file or Glide's disk cache; a URL that is in neither
                        // yields null.
                        File file = pagerAdapter.getCachedFile(url);
                        // A null result from this mapper makes RxJava 2 signal an error, so a
                        // missing file ends in onError with the failure toast.
                        return pagerAdapter.toScaledImage(file);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegionDecoderSource>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(RegionDecoderSource value) {
                        // Hands the region decoder to the view, which decodes visible parts on
                        // demand instead of one full bitmap.
                        imageView.setImage(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the save button is hidden, since there is no usable file to
                        // save.
                        if (!isDialogDismissed()) {
                            btnSave.setVisibility(View.GONE);
                            ToastUtils.getInstance().showToast(getContext(), "图片加载失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void resetImageZoom(int index) {
        TransformImageView imageView = pagerAdapter.getImageView(index);
        // Skipped while a transform animation runs, so a zoom reset cannot interrupt it.
        if (!imageView.isAnimating()) {
            imageView.resetZoom();
        }
    }

    /**
     * 获取展示的Url
     */
    private String getDisplayUrl(PhotoBrowserModel photoInfo) {
        //如果原图已经缓存则直接用原图，否则显示缩略图
        return pagerAdapter.getCachedFile(photoInfo.originUrl) != null ? photoInfo.originUrl : photoInfo.url;
    }

    /**
     * 图片控件执行退出动画, 否则直接关闭
     */
    private void dismissOrReset(View view) {
        // Only a TransformImageView gets the exit transform. Null or any other view calls dismiss()
        // directly.
        if (view != null && view instanceof TransformImageView) {
            ((TransformImageView) view).animateDismiss();
        } else {
            dismiss();
        }
    }

    private void saveImage(String url) {
        // All file input and output runs on the io scheduler; errors other than IOException go to
        // IgnoreErrorConsumer.
        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        File image;
                        // Accepts the file URLs used by onSaveClick; any other URL is resolved
                        // through the adapter's cache lookup.
                        if (url.startsWith("file://") && new File(
                                Uri.parse(url).getPath()).exists()) {
                            image = new File(Uri.parse(url).getPath());
                        } else {
                            File file = pagerAdapter.getCachedFile(url);
                            image = file;
                        }
                        // The timestamp in the name keeps each save distinct, for example one name
                        // per millisecond.
                        String filename =
                                "zhizhi" + System.currentTimeMillis() + ".jpg";
                        // No local or cached file means nothing to copy; the user is only told
                        // when the dialog still exists.
                        if (image == null) {
                            if (!isDialogDismissed()) {
                                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), "图片保存失败");
                            }
                            return;
                        }
                        try {
                            String path = ImageUtil.zhizhiDir + filename;
                            File sd = new File(ImageUtil.zhizhiDir);
                            // Creates the target folder and any missing parents on first save.
                            if (!sd.exists()) {
                                sd.mkdirs();
                            }
                            File destFile = new File(path);
                            if (!destFile.exists()) {
                                destFile.createNewFile();
                            }
                            // Copies the cached file byte for byte, keeping the .jpg name whatever
                            // the source format is.
                            FileUtils.copyFile(image, destFile);
                            // Asks the media scanner to index the new file so gallery apps list
                            // it.
                            ImageUtil.scanMediaFile(path, ApplicationLike.getAppContext());
                            if (!isDialogDismissed()) {
                                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(),
                                        "图片已经保存至" + ImageUtil.zhizhiDir);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Deletes any partial copy so a failed save leaves no broken file
                            // behind.
                            new File(ImageUtil.zhizhiDir + filename).delete();
                            if (!isDialogDismissed()) {
                                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), "图片保存失败");
                            }
                        }
                    }
                }, new IgnoreErrorConsumer());
    }

    /**
     * Reports whether an original-image load ended in success or failure; onSaveClick uses it to
     * save only after the original is ready.
     */
    private interface OriginLoadCallback {
        void onLoadFailed();

        /**
         * Receives the URL that was loaded, which saveImage then resolves to a local or cached
         * file.
         */
        void onLoadSuccess(String filePath);
    }

    /**
     * 图片加载适配器
     */
    private class PhotoAdapter extends PhotoPagerAdapter {

        /**
         * Pages read the shared photos list directly, so removals in onMessageRecallEvent show up
         * once the adapter is notified.
         */
        @Override
        protected PhotoBrowserModel getPhotoItem(int position) {
            return photos.get(position);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.view_chat_photo_detail_browser_page;
        }

        @Override
        protected File getCachedFile(String url) {
            // 优先使用本地文件, 否则使用Glide的缓存
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                // Any URL whose path names an existing file counts as local; for a web URL the
                // path part normally names no local file, so Glide's disk cache is checked
                // instead.
                if (new File(Uri.parse(url).getPath()).exists()) {
                    return new File(Uri.parse(url).getPath());
                } else {
                    // May return null when Glide has not cached the URL; callers treat that as not
                    // available.
                    return GlideCacheUtils.getCachedFile(ApplicationLike
                            .getAppContext(), url);
                }
            }
        }

        @Override
        protected void onImageLoaded(int position, boolean isGif, boolean hasCache) {
            // Stores the GIF flag on the model so later code can read it from the photo.
            photos.get(position).isGif = isGif;
            // 首次显示起始页时
            if (firstLoad && position == startIndex) {
                // Runs once, and only for the start page, so later page loads do not repeat this
                // setup.
                firstLoad = false;
                if (originEnabled) {
                    // A start page loaded from cache shows the origin label without waiting for
                    // the entry transform.
                    if (hasCache) {
                        originShown = true;
                    }
                }
                if (showCatalog) {
                    ivCatalog.setVisibility(View.VISIBLE);
                }
                // Runs the page-selected logic for the start page now that its view has an image.
                onPageSelected(position);
            }
        }

        @Override
        public void onStateChange(TransformImageView.TransformState state) {
            // While the image moves in, is dragged or moves out, the background becomes
            // transparent so what lies behind the dialog shows through.
            switch (state) {
                case STATE_IN:
                case STATE_DRAG:
                case STATE_OUT:
                    if (root != null) {
                        // root can be null when this fires after the views are unbound.
                        root.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateChangeEnd(TransformImageView.TransformState state, int displayingIndex) {
            // The entry transform falls through to the drag case so it also restores the black
            // background.
            switch (state) {
                case STATE_IN:
                    // 大图显示完毕时显示查看原图
                    originShown = true;
                    // Either an unknown index (-1) or the start index re-runs page selection for
                    // the start page after the entry transform; other indexes do not.
                    if (displayingIndex == -1) {
                        onPageSelected(startIndex);
                    }
                    if (displayingIndex == startIndex) {
                        onPageSelected(startIndex);
                    }
                case STATE_DRAG:
                    root.setBackgroundColor(Color.BLACK);
                    break;
                case STATE_OUT:
                    // The exit transform has finished, so the dialog can close without cutting the
                    // animation short.
                    PhotoBrowserDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected boolean preferRgb565() {
            // Matches the RGB_565 choice made in loadPhotoWithGlide.
            return originEnabled;
        }

        @Override
        protected boolean isOversized(int width, int height) {
            // Either side over 4096 counts, for example 3000 by 5000 is oversized because of its
            // height.
            return height > 4096 || width > 4096;
        }

        @Override
        public int getCount() {
            // Reads the live list, so counts drop right after a recall removes a photo.
            return photos.size();
        }

        @Override
        protected RegionDecoderSource toScaledImage(Object value) {
            // Returns null for null, for a missing file and for any other type; loadLocalImage
            // turns that null into an error.
            if (value == null) {
                return null;
            } else if (value instanceof Bitmap) {
                // Compresses the bitmap to JPEG at quality 100 in memory so the region decoder can
                // read it as a stream.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 100, os);
                InputStream is = new ByteArrayInputStream(os.toByteArray());
                return new StreamRegionDecoderSource(is);
            } else if (value instanceof File) {
                File file = (File) value;
                // A file that no longer exists yields null instead of a decoder that would fail
                // later.
                if (file.exists()) {
                    return new FileRegionDecoderSource((File) value);
                } else {
                    return null;
                }
            }
            return null;
        }

        @Override
        public void onClick(View v) {
            // A tap on the page background acts like back, a tap on the failure icon dismisses at
            // once, and a tap on the photo runs the exit transform.
            switch (v.getId()) {
                case R.id.rl_root:
                    handleBackPress();
                    break;
                case R.id.iv_failed:
                    dismissOrReset(null);
                    break;
                case R.id.photo_view:
                    dismissOrReset(v);
                    break;
                default:
                    break;
            }
        }

        /**
         * 判断是否需要刷新这个item: 当前页及相邻页返回-2(刷新), 其余返回-1(不变)
         */
        @Override
        public int getItemPosition(Object o) {
            // Assumes each page view's tag holds its position as an Integer; any other tag makes
            // the cast fail.
            View view = (View) o;
            int currentItem = viewPager.getCurrentItem();
            int it = (int) view.getTag();
            // With current item 3, pages tagged 2, 3 and 4 return -2 and are rebuilt after
            // notifyDataSetChanged, while all others return -1 and stay.
            if (currentItem - 1 == it || currentItem == it || currentItem + 1 == it) {
                return -2;
            }
            return -1;
        }
    }
}
