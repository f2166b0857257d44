/*
 * Drives a RecyclerView grid showing the photos of one group, tracks which photos the user has
 * chosen, and handles taps on grid cells. Position N is the Nth photo of
 * groups.get(selectedGroup), and an entry with photoId -1 is drawn as a camera cell. Selections
 * live in an insertion-ordered set, so a photo's badge number is its 1-based place in the order of
 * selection. Taps on the check mark toggle selection, subject to the LimitProvider and to optional
 * gif-size and aspect-ratio checks. Taps on the image open a preview and taps on the camera cell
 * call the listener, both throttled.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.FileSizeUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.view.ZZImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhotoPickerAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
    /**
     * Index into groups of the group shown; when it is out of range, getItemCount returns 0 and
     * getPhoto returns null.
     */
    public int selectedGroup = 0;
    public List<PhotoGroup> groups = new ArrayList<>();//相册组
    /**
     * LinkedHashSet keeps selection order for the badge numbers; membership uses
     * PickerPhoto.equals, which compares photoId only.
     */
    public Set<PickerPhoto> selectedPhotos = new LinkedHashSet<>();//选中的图片们
    /**
     * contextRef.get() returns null once the context has been garbage collected; it is used only
     * for toasts.
     */
    private WeakReference<Context> contextRef;
    private PickerListener listener;//监听器
    private LimitProvider limitProvider;//选图数限制提供者
    private LayoutInflater inflater;
    /**
     * When true, a tap on the image toggles selection the way the check mark does, instead of
     * asking for a preview.
     */
    boolean previewOnly;

    /**
     * Largest allowed ratio of long side to short side: a 1000x200 drawable gives 5, which is more
     * than 4, so it is refused when checks are on. Static, so one value is shared by every
     * adapter.
     */
    public static float maxAspectRatio = 4;
    /**
     * checkSize turns on both the gif file-size limit and the aspect-ratio limit; checkRatio turns
     * on only the ratio limit for selection.
     */
    boolean checkSize;
    /**
     * If this is not "ACTION_MULTIPLE_PICK", unselected cells hide their check image.
     */
    private String action;
    boolean checkRatio;

    public PhotoPickerAdapter(Context context, PickerListener listener,
                              LimitProvider limitProvider, String action) {
        this.action = action;
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.limitProvider = limitProvider;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Matches photos by their position in the shown group. Every photo still selected is
     * then refreshed, so later badges renumber. For example, removing the 2nd of 3 turns badge 3
     * into 2.
     */
    private void removeItemsAt(List<Integer> positions) {
        List<PickerPhoto> toRemove = new ArrayList<>();
        for (PickerPhoto p : selectedPhotos) {
            // indexOf matches through equals, so by photoId. A selected photo that is not in the
            // shown group gives -1 and is kept unless -1 was passed in.
            if (positions.contains(groups.get(selectedGroup).photos.indexOf(p))) {
                toRemove.add(p);
            }
        }
        //去除指定的选择图片
        for (PickerPhoto p : toRemove) {
            selectedPhotos.remove(p);
        }
        for (PickerPhoto p : selectedPhotos) {
            // Uses the position stored at the last bind, and the payload lets bindItemPayload
            // redraw only the badge without reloading the image.
            notifyItemChanged(p.getAdapterPosition(), "UPDATE_ITEM_CHANGED");
        }
    }

    /**
     * Only refuses gifs, and only when checkSize is set: the size FileSizeUtils reports for the
     * file path, given argument 3, must not exceed 1. Any other file always passes.
     */
    private boolean canAddPhoto(PickerPhoto p) {
        boolean ret = true;

        if (checkSize) {
            if (p.path.endsWith(".gif")) {
                if (FileSizeUtils.getFileSize(Uri.parse(p.path).getPath(), 3) > 1) {
                    ToastUtils.getInstance().showToast(contextRef.get(), "该图片过大，无法添加");
                    ret = false;
                }
            }

        }
        return ret;
    }

    /**
     * Returns the 1-based place in selection order of the selected photo with the same path, or -1
     * if there is none; for example, with A and then B selected, B gives 2. It matches by path,
     * while the set itself matches by photoId.
     */
    private int indexOfPhoto(PickerPhoto p) {
        int i = 0;
        for (Iterator<PickerPhoto> it = selectedPhotos.iterator(); it.hasNext();) {
            ++i;
            PickerPhoto sp = it.next();
            if (sp != null && p != null) {
                if (TextUtils.equals(sp.path, p.path))
                    return i;
            }
        }
        return -1;
    }

    private void removeAt(int position) {
        List<Integer> positions = new ArrayList<>();
        positions.add(position);
        removeItemsAt(positions);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Cells are square and a third of the parent's width, measured when the holder is created;
        // viewType 0 gets the camera layout.
        int size = (parent.getWidth() / 3);
        View view = null;
        if (viewType == 0) {
            view = this.inflater.inflate(R.layout.view_picker_grid_item_camera, null);
        } else {
            view = this.inflater.inflate(R.layout.view_picker_grid_item, null);
        }
        ItemHolder holder = new ItemHolder(view, viewType, size);
        // The tag lets onClick find the holder through the clicked child's parent.
        view.setTag(holder);
        return holder;
    }

    public Object getPhoto(int position) {
        // Returns null when selectedGroup is out of range; position itself is not checked.
        return groups.size() > selectedGroup ? groups.get(selectedGroup).photos.get(position) : null;
    }

    public void bindItem(ItemHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Camera cells need no binding, since their size and click listener are set in ItemHolder.
        if (itemViewType != 0) {
            PickerPhoto p = (PickerPhoto) getPhoto(position);
            holder.position = position;
            // Stores the position so removeItemsAt can refresh this photo's badge later.
            p.setAdapterPosition(position);
            if (indexOfPhoto(p) != -1) {
                holder.checkText.setText(String.valueOf(indexOfPhoto(p)));
                holder.checkText.setVisibility(View.VISIBLE);
                holder.checkImage.setVisibility(View.INVISIBLE);
            } else {
                if (!action.equals("ACTION_MULTIPLE_PICK")) {
                    holder.checkImage.setVisibility(View.GONE);
                } else {
                    holder.checkImage.setVisibility(View.VISIBLE);
                }
                holder.checkText.setVisibility(View.INVISIBLE);
            }

            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.loadImageUrl(Uri.parse(p.path).getPath());
        }
    }

    /**
     * Partial rebind: the "UPDATE_ITEM_CHANGED" payload on a photo cell redraws only the badge. A
     * camera cell or an empty payload list falls back to a full bindItem, and other payloads do
     * nothing.
     */
    public void bindItemPayload(ItemHolder holder, int position, List<Object> payloads) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1 && payloads != null && payloads.size() > 0) {
            for (Object payload : payloads) {
                if (payload instanceof String && TextUtils.equals((String) payload, "UPDATE_ITEM_CHANGED")) {
                    PickerPhoto p = (PickerPhoto) getPhoto(position);
                    p.setAdapterPosition(position);
                    if (indexOfPhoto(p) != -1) {
                        holder.checkText.setText(String.valueOf(indexOfPhoto(p)));
                        holder.checkText.setVisibility(View.VISIBLE);
                        holder.checkImage.setVisibility(View.INVISIBLE);
                    } else {
                        if (!action.equals("ACTION_MULTIPLE_PICK")) {
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        holder.checkText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            bindItem(holder, position);
        }
    }

    public void setCheckSize(boolean checkSize) {
        this.checkSize = checkSize;
    }

    public void setPreviewOnly(boolean previewOnly) {
        this.previewOnly = previewOnly;
    }

    @Override
    public int getItemCount() {
        return groups.size() > selectedGroup ? groups.get(selectedGroup).photos.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // photoId -1 means the camera cell (type 0); every other entry is type 1.
        return ((PickerPhoto) getPhoto(i)).photoId == -1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPayload((ItemHolder) holder, position, payloads);
    }

    @Override
    public void onClick(View v) {
        // The click listeners sit on child views, so the clicked view's parent is expected to be
        // the cell root that carries the ItemHolder tag.
        View view = (View) v.getParent();
        ItemHolder holder = (ItemHolder) view.getTag();
        PickerPhoto p = (PickerPhoto) getPhoto(holder.position);
        if (v.getId() == R.id.check_img || v.getId() == R.id.tv_check || (v.getId() == R.id.item_img && previewOnly)) {
            // Deselecting shows the plain check image again, then removeAt renumbers the badges of
            // the remaining selections.
            if (selectedPhotos.contains(p)) {//if item was selected already.
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.checkText.setVisibility(View.INVISIBLE);
                removeAt(holder.position);
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            } else {
                // Adding must keep the count within the limit: with a limit of 9 and 8 selected, 9
                // >= 9 allows one more; with 9 selected the tap is ignored without a message.
                if (limitProvider.getLimit() >= (selectedPhotos.size() + 1)) {
                    if (canAddPhoto(p)) {
                        // A null drawable means the image did not load, so the photo is refused
                        // with a toast.
                        if (holder.image.getDrawable() == null) {
                            ToastUtils.getInstance().showToast(contextRef.get(), "图片已损坏，无法发送");
                        } else {
                            // The size comes from the loaded drawable's bounds and is stored on
                            // the photo before the ratio check, so a refused photo keeps it too.
                            float width = holder.image.getDrawable().getBounds().width();
                            float height = holder.image.getDrawable().getBounds().height();
                            p.setWidth(width);
                            p.setHeight(height);
                            // The ratio check runs when checkRatio or checkSize is set; for
                            // example, 300x1500 gives a height-to-width ratio of 5, which is more
                            // than 4, so a toast is shown instead of selecting.
                            if (!((checkRatio || checkSize) && ((width / height > maxAspectRatio) || (height / width > maxAspectRatio)))) {
                                selectedPhotos.add(p);
                                // The badge is computed after the add, so it is the new last
                                // number.
                                holder.checkText.setText(String.valueOf(indexOfPhoto(p)));
                                holder.checkText.setVisibility(View.VISIBLE);
                                holder.checkImage.setVisibility(View.INVISIBLE);
                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }
                            } else {
                                ToastUtils.getInstance().showToast(view.getContext(), "该图片比例超过限制啦");
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.item_img && !previewOnly) {
            // Rapid repeat taps, as ClickThrottle.isFastClick reports them, are ignored.
            if (!ClickThrottle.isFastClick()) {
                if (canAddPhoto(p)) {
                    if (holder.image.getDrawable() == null) {
                        ToastUtils.getInstance().showToast(contextRef.get(), "图片已损坏，无法发送");
                    } else {
                        float width = holder.image.getDrawable().getBounds().width();
                        float height = holder.image.getDrawable().getBounds().height();
                        // The preview path applies the ratio limit only when checkSize is set, not
                        // for checkRatio alone, and stores no size on the photo.
                        if (checkSize && ((width / height > maxAspectRatio) || (height / width > maxAspectRatio))) {
                            ToastUtils.getInstance().showToast(view.getContext(), "该图片过大，无法添加");
                        } else {
                            if (listener != null) {
                                listener.onPreviewRequested(holder.position);
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.camera_img) {
            if (!ClickThrottle.isFastClick()) {
                if (listener != null) {
                    listener.onCameraClick();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (createHolder(viewGroup, i));
    }

    /**
     * Queried on every add, so the limit can change between taps.
     */
    public interface LimitProvider {
        public int getLimit();
    }

    public interface PickerListener {
        public void onPreviewRequested(int position);

        public void onCameraClick();

        public void onSelectionChanged();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * The last bound position, used by onClick to find the tapped photo.
         */
        int position;
        ZZImageView image;
        ImageView checkImage;
        TextView checkText;

        public ItemHolder(View itemView, int viewType, int size) {
            super(itemView);
            // Camera cells only size and wire camera_img, so image, checkImage and checkText stay
            // null for them.
            if (viewType == 0) {
                ViewGroup camerView = (ViewGroup) itemView.findViewById(R.id.camera_img);
                camerView.setOnClickListener(PhotoPickerAdapter.this);
                ViewGroup.LayoutParams params = camerView.getLayoutParams();
                params.width = size;
                params.height = params.width;
                camerView.setLayoutParams(params);
            } else {
                image = (ZZImageView) itemView.findViewById(R.id.item_img);
                checkImage = (ImageView) itemView.findViewById(R.id.check_img);
                checkText = (TextView) itemView.findViewById(R.id.tv_check);
                // Hides the check image at creation in single-pick mode; bindItem repeats this for
                // unselected cells when rows are reused.
                if (!action.equals("ACTION_MULTIPLE_PICK")) {
                    checkImage.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = size;
                params.height = params.width;
                image.setLayoutParams(params);
                image.setOnClickListener(PhotoPickerAdapter.this);
                checkImage.setOnClickListener(PhotoPickerAdapter.this);
                checkText.setOnClickListener(PhotoPickerAdapter.this);
            }
        }
    }
}
