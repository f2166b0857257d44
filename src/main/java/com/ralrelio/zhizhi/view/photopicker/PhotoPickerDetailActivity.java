/*
 * Full-screen pager for browsing candidate photos and choosing up to three of them to send. The
 * photo list arrives through a sticky EventBus event, while the initial selection, start page and
 * original-quality flag come through intent extras; setupViews then wires the pager and a
 * horizontal strip that previews the selected photos. Every selection change funnels through the
 * same refresh calls, which redraw the number badge, send label, preview highlight and strip
 * visibility. All of these are keyed on currentIndex, which onPageSelected keeps in step with the
 * pager. Each exit path in this class posts a PickPhotoEvent with the current selection, and
 * sending also returns the chosen URLs as the activity result.
 */
package com.ralrelio.zhizhi.view.photopicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.model.event.PickPhotoEvent;
import com.ralrelio.zhizhi.model.event.TransferPhotoListEvent;
import com.ralrelio.zhizhi.utils.FileSizeUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.photobrowser.view.TransformImageView;
import com.ralrelio.zhizhi.view.photopicker.view.PhotoPickerItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    @BindView(R.id.view_pager)
    DPViewPager viewPager;
    @BindView(R.id.cl_action_bar)
    ConstraintLayout actionBarCL;
    @BindView(R.id.tv_pick_photo_number)
    TextView pickNumberTV;
    @BindView(R.id.rv_preview)
    RecyclerView previewRV;
    @BindView(R.id.check_btn)
    LinearLayout checkBtn;
    @BindView(R.id.check_img)
    ImageView checkIV;
    @BindView(R.id.tv_send)
    TextView sendTV;
    @BindView(R.id.iv_rv_bg)
    ImageView rvBgIV;
    @BindView(R.id.iv_full_line)
    ImageView fullLineIV;

    private PhotoPagerAdapter pagerAdapter;
    private PreviewAdapter previewAdapter;
    private int startIndex;
    /**
     * Photos shown in the pager, replaced wholesale by the list from TransferPhotoListEvent;
     * position i here is pager page i.
     */
    private List<PhotoBrowserModel> photoModels = new ArrayList<PhotoBrowserModel>();
    /**
     * Chosen photos in selection order, which gives both the badge number and the preview strip
     * order. contains and remove use equals, while the lookups in this class compare by reference.
     */
    private List<PhotoBrowserModel> selectedModels = new ArrayList<PhotoBrowserModel>();
    private boolean isOriginal = false;
    /**
     * Index into photoModels of the page on screen; every selection handler acts on this photo.
     */
    private int currentIndex = 0;
    private boolean inJointMode;
    private boolean isAddEmoticons;
    private int maxNum;

    /**
     * Counts of idle states at the first and last page, used by onPageScrollStateChanged to close
     * the screen on repeated overscroll.
     */
    private int leftEdgeCount = 0;
    private int rightEdgeCount = 0;

    /**
     * Finds the model by reference, not equals, and moves the pager there; does nothing if the
     * model is not in photoModels.
     */
    private void scrollToModel(PhotoBrowserModel model) {
        for (int i = 0; i < photoModels.size(); i++) {
            if (photoModels.get(i) == model) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    private void setActionBarVisible(boolean visible) {
        actionBarCL.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Can run twice: from the sticky event during register, and again at the end of onCreate. Each
     * run that finds photos builds fresh adapters and jumps to startIndex; with no photos it
     * returns before touching any view.
     */
    private void setupViews() {
        if (photoModels == null || photoModels.size() == 0) {
            return;
        }

        viewPager.setPageMargin(10);
        pagerAdapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        previewAdapter = new PreviewAdapter();
        previewRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewRV.setAdapter(previewAdapter);

        viewPager.setCurrentItem(startIndex);

        updateBottomBarVisibility();
        updateSelectionUi();
        updatePreviewSelection();
    }

    /**
     * Calls the base finish directly, skipping this class's finish override, so the event is
     * posted once and the slide-out transition is not applied.
     */
    private void sendPickEventAndClose() {
        EventBus.getDefault().post(new PickPhotoEvent(isOriginal, selectedModels));
        super.finish();
    }

    /**
     * With nothing selected, the photo on screen is returned alone. The finish call at the end
     * also posts the PickPhotoEvent.
     */
    private void returnPickedPhotos() {
        ArrayList<String> list = new ArrayList<String>();
        if (selectedModels != null && selectedModels.size() > 0) {
            for (PhotoBrowserModel model : selectedModels) {
                list.add(model.url);
            }
        } else {
            list.add(photoModels.get(currentIndex).url);
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("PickPhoto", list);
        intent.putExtra("IsOriginalPhoto", isOriginal);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateSelectionUi() {
        if (photoModels != null) {
            // The badge shows the 1-based place of the current photo in selectedModels. With [A,
            // B, C] selected and B on screen, the loop stops at index 1 and the badge shows 2; an
            // unselected photo gets the unchecked background and no text.
            if (selectedModels.contains(photoModels.get(currentIndex))) {
                pickNumberTV.setBackgroundResource(R.drawable.shape_photo_picker_num_bg);
                int index = 0;
                for (PhotoBrowserModel model : selectedModels) {
                    if (model == photoModels.get(currentIndex)) {
                        break;
                    }
                    index++;
                }
                pickNumberTV.setText("" + (index + 1));
            } else {
                pickNumberTV.setBackgroundResource(R.drawable.btn_biaqing_fuxuan_weixuan);
                pickNumberTV.setText("");
            }

            // The send label gets the selection count appended in parentheses once anything is
            // selected.
            if (selectedModels.size() > 0) {
                sendTV.setText("发送(" + selectedModels.size() + ")");
            } else {
                sendTV.setText("发送");
            }
        }
    }

    /**
     * Highlights the strip item for the on-screen photo, or clears the highlight with -1 when that
     * photo is not selected.
     */
    private void updatePreviewSelection() {
        if (selectedModels.contains(photoModels.get(currentIndex))) {
            for (int i = 0; i < selectedModels.size(); i++) {
                if (selectedModels.get(i) == photoModels.get(currentIndex)) {
                    previewAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
        previewAdapter.setSelectedPosition(-1);
    }

    private void updateBottomBarVisibility() {
        rvBgIV.setVisibility(selectedModels.size() > 0 ? View.VISIBLE : View.GONE);
        fullLineIV.setVisibility(selectedModels.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        updatePreviewSelection();
        updateSelectionUi();

        // Landing on an edge page sets its counter to -1, so the idle state that ends this scroll
        // brings it back to 0 rather than counting as an overscroll.
        if (currentIndex == 0) {
            leftEdgeCount = -1;
        }

        if (currentIndex == photoModels.size() - 1) {
            rightEdgeCount = -1;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Repeated overscroll past the first or last page closes the screen.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Each idle state in which the pager cannot move further that way adds one, and moving
            // away resets the count to 0. After arriving at page 0: -1 becomes 0, the first
            // overscroll makes it 1, and the second makes 2, which closes.
            if (!viewPager.canScrollHorizontally(-1)) {
                leftEdgeCount++;
                if (leftEdgeCount > 1) {
                    finish();
                    // Returning here keeps a single-page list, which sits at both edges, from
                    // calling finish twice.
                    return;
                }
            } else {
                leftEdgeCount = 0;
            }

            if (!viewPager.canScrollHorizontally(1)) {
                rightEdgeCount++;
                if (rightEdgeCount > 1) {
                    finish();
                }
            } else {
                rightEdgeCount = 0;
            }
        }
    }

    @OnClick(R.id.back_btn)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.check_btn)
    void clickCheck() {
        // Turning original quality on also selects the on-screen photo if it passes
        // canSelectCurrentPhoto; turning it off leaves the selection unchanged.
        isOriginal = !isOriginal;
        checkIV.setSelected(isOriginal);

        if (isOriginal && !selectedModels.contains(photoModels.get(currentIndex))) {
            if (canSelectCurrentPhoto()) {
                selectedModels.add(photoModels.get(currentIndex));
                previewAdapter.notifyDataSetChanged();
                updateSelectionUi();
                updatePreviewSelection();
                updateBottomBarVisibility();
            }
        }
    }

    @OnClick(R.id.tv_pick_photo_number)
    void clickPickPhoto() {
        // Toggles the on-screen photo; adding is subject to canSelectCurrentPhoto, removing is
        // not. All four refreshes run even when nothing changed.
        if (selectedModels.contains(photoModels.get(currentIndex))) {
            selectedModels.remove(photoModels.get(currentIndex));
        } else {
            if (canSelectCurrentPhoto()) {
                selectedModels.add(photoModels.get(currentIndex));
            }
        }

        previewAdapter.notifyDataSetChanged();
        updateSelectionUi();
        updatePreviewSelection();
        updateBottomBarVisibility();
    }

    @OnClick(R.id.tv_send)
    void clickSend() {
        // An empty selection sends the on-screen photo only if it passes the checks; a non-empty
        // selection is sent without re-checking.
        if (selectedModels.size() == 0) {
            if (canSelectCurrentPhoto()) {
                returnPickedPhotos();
            }
        } else {
            returnPickedPhotos();
        }
    }

    @Override
    public void finish() {
        // Posting here means back, edge overscroll and sending all report the current selection
        // and original flag to subscribers.
        EventBus.getDefault().post(new PickPhotoEvent(isOriginal, selectedModels));
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered when register
     * runs in onCreate, ahead of the loop that matches intent paths against photoModels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getPhotoList(TransferPhotoListEvent event) {
        photoModels = event.photoBrowserModels;
        setupViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo_picker_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        checkBtn.setVisibility(View.VISIBLE);
        // Preselected photos are matched to models by comparing each path with a model URL. The
        // first match wins, unmatched paths are dropped, and the loop depends on photoModels
        // already holding the sticky list.
        ArrayList<PickerPhoto> photos = getIntent().getParcelableArrayListExtra("selPhotos");

        for (PickerPhoto photo : photos) {
            for (PhotoBrowserModel model : photoModels) {
                if (TextUtils.equals(photo.path, model.url)) {
                    selectedModels.add(model);
                    break;
                }
            }
        }

        startIndex = getIntent().getIntExtra("index", 0);
        maxNum = getIntent().getIntExtra("maxNum", 0);
        inJointMode = getIntent().getBooleanExtra("inJointMode", false);
        isAddEmoticons = getIntent().getBooleanExtra("isAddEmticons", false);
        isOriginal = getIntent().getBooleanExtra("isOriginal", false);
        checkIV.setSelected(isOriginal);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private class PhotoPagerAdapter extends BasePhotoPagerAdapter {

        public PhotoPagerAdapter(Context context) {
            super(context);
        }

        @Override
        protected String getPhotoUrl(int position) {
            return photoModels.get(position).url;
        }

        @Override
        public void onStateChange(TransformImageView.TransformState transformState) {
            super.onStateChange(transformState);
            setActionBarVisible(false);
            viewPager.setBackgroundResource(0);
        }

        @Override
        public void onStateChangeEnd(TransformImageView.TransformState transformState, int direction) {
            super.onStateChangeEnd(transformState, direction);
            // When STATE_OUT ends, the pager is hidden and the screen closes through
            // sendPickEventAndClose; when STATE_DRAG ends, the black background is restored. Other
            // states change nothing.
            switch (transformState) {
                case STATE_OUT:
                    viewPager.setVisibility(View.GONE);
                    sendPickEventAndClose();
                    break;

                case STATE_DRAG:
                    viewPager.setBackgroundResource(R.color.black);
                    break;
            }
        }

        @Override
        public int getCount() {
            return photoModels != null ? photoModels.size() : 0;
        }

        @Override
        protected PhotoBrowserModel getPhotoModel(int position) {
            return photoModels.get(position);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.view_photo_detail;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            setActionBarVisible(actionBarCL.getVisibility() != View.VISIBLE);
        }
    }

    private class PreviewAdapter extends RecyclerView.Adapter {

        /**
         * Index into selectedModels of the highlighted thumbnail; -1 means none.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return selectedModels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            PhotoPickerItemView view = (PhotoPickerItemView) viewHolder.itemView;
            view.setData(selectedModels.get(position));
            view.setSelected(position == selectedPosition);
            // The click captures the bind position; tapping highlights that thumbnail and pages
            // the viewer to its photo.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    scrollToModel(selectedModels.get(position));
                    updateSelectionUi();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewViewHolder(new PhotoPickerItemView(PhotoPickerDetailActivity.this));
        }

        class PreviewViewHolder extends BaseViewHolder {

            private PreviewViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Rejects the on-screen photo if adding it would make more than three selected, if the primary
     * page has no drawable, or if its file is missing or FileSizeUtils.getFileSize with argument 3
     * reports more than 20.0. The checks run in that order, and each failure shows a toast. The
     * file path is the path part of the URL parsed as a Uri.
     */
    private boolean canSelectCurrentPhoto() {
        Drawable drawable = pagerAdapter.getCurrentDrawable();
        File file = new File(Uri.parse(photoModels.get(currentIndex).url).getPath());
        // size + 1 > 3: with three already chosen, a fourth is refused.
        if (selectedModels.size() + 1 > 3) {
            ToastUtils.getInstance().showToast(PhotoPickerDetailActivity.this, "图片数量已达上限咯");
            return false;
        }
        // The drawable belongs to the pager's primary page; null is treated as a damaged image.
        if (drawable == null) {
            ToastUtils.getInstance().showToast(PhotoPickerDetailActivity.this, "图片已损坏，无法发送");
            return false;
        }
        if (!file.exists() || FileSizeUtils.getFileSize(Uri.parse(photoModels.get(currentIndex).url).getPath(),
                3) > 20.0) {
            ToastUtils.getInstance().showToast(PhotoPickerDetailActivity.this, "这张图片太大了，换一张吧~");
            return false;
        }
        return true;
    }

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }
}
