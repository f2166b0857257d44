/*
 * Shows a horizontal, scrollable strip of emoticon previews and reports taps and touches on it to
 * listeners. The constructors inflate a layout into this view, bind its children through
 * ButterKnife, then set up the RecyclerView with a horizontal layout manager, a spacing decoration
 * and an inner adapter. The adapter reads the outer emoticons list on every count and bind, so
 * setData only has to swap that list and notify. A tap on a preview sends its entity to the image
 * click listener. Touches on the list go to the touch listener as down or up without being
 * consumed.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.view.ZZImageView;

import java.util.ArrayList;

public class EmoticonsPreviewListView extends RelativeLayout implements View.OnTouchListener {

    @BindView(R.id.rv_emoticons_preview)
    RecyclerView rvEmoticonsPreview;
    @BindView(R.id.max_width_layout)
    MaxWidthLayout maxWidthLayout;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;

    private EmoticonsPreviewAdapter adapter;
    /**
     * Shared with the inner adapter. It starts empty, so the strip shows nothing until setData
     * runs. setData replaces the reference rather than copying into it.
     */
    private ArrayList<EmoticonEntity> emoticons = new ArrayList<>();

    private OnImageClickListener imageClickListener;
    private OnPreviewTouchListener touchListener;

    public EmoticonsPreviewListView(Context context) {
        this(context, null);
    }

    public EmoticonsPreviewListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonsPreviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation and binding must finish inside the constructor, because setupRecyclerView uses
        // rvEmoticonsPreview, which stays null until ButterKnife binds it.
        initView(context);
    }


    private void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEmoticonsPreview.setLayoutManager(llm);
        adapter = new EmoticonsPreviewAdapter();
        // Every item gets accurate_10dp on its right, top and bottom, and only position 0 also
        // gets it on the left. Items therefore sit one gap apart, with equal gaps at both ends.
        // For example, three items get left offsets of 10dp, 0 and 0.
        rvEmoticonsPreview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                Resources resources = view.getContext().getResources();
                if (itemPosition == 0) {
                    outRect.left = resources.getDimensionPixelSize(R.dimen.accurate_10dp);
                }
                outRect.right = resources.getDimensionPixelSize(R.dimen.accurate_10dp);
                outRect.top = resources.getDimensionPixelSize(R.dimen.accurate_10dp);
                outRect.bottom= resources.getDimensionPixelSize(R.dimen.accurate_10dp);
            }
        });
        rvEmoticonsPreview.setAdapter(adapter);
        // This listener is set on the RecyclerView, not on this layout, so only touches on the
        // list itself reach onTouch.
        rvEmoticonsPreview.setOnTouchListener(this);
    }

    private void initView(Context context) {
        View view = ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_express_emoji_preview_list, this, true);
        // The inflate call attaches to this view, so the returned view is this layout, and the
        // bound ids are looked up among its new children.
        ButterKnife.bind(this, view);
        setupRecyclerView();
    }

    /**
     * Exposes the inner width-capped layout so a caller can read or change its cap, for example
     * through setMaxWidth, which also requests a new layout.
     */
    public MaxWidthLayout getMaxWidthLayout() {
        return maxWidthLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // DOWN and MOVE both call onTouchDown, so the listener hears it once per move event during
        // a drag, not just once per gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                // Every path returns false, so the RecyclerView still gets the event and scrolls
                // and delivers child clicks as usual.
                return false;
        }
        return false;
    }

    class EmoticonsPreviewAdapter extends RecyclerView.Adapter<EmoticonsPreviewAdapter.EmoticonsPreviewHolder> {

        public EmoticonsPreviewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticons_preview, parent, false);
            return new EmoticonsPreviewHolder(itemView);
        }

        public void bindHolder(EmoticonsPreviewHolder holder, int position) {
            // The entity is captured as final, so the click listener below reports the item that
            // was bound here. A recycled holder gets a new listener on each bind.
            final EmoticonEntity emoticon = emoticons.get(position);

            // If the icon URI resolves to a drawable resource id, the resource is loaded through
            // ImageLoader. A result of -1 means no such resource, and the URI is then loaded as a
            // rounded image with radius 10.
            int resId = ImageOptions.ImageSource.DRAWABLE.getResourceId(holder.ivPreview.getContext(), emoticon.getIconUri());
            if (resId != -1) {
                ImageLoader.getInstance().load(new ImageOptions.OptionsBuilder(holder.ivPreview, resId).build());
            } else {
                holder.ivPreview.loadRoundedImage(emoticon.getIconUri(), 10);
            }
            holder.ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.ivPreview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read when the tap happens, not at bind time, so a
                    // listener set after the list was shown still receives taps.
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(emoticon);
                    }
                }
            });
        }


        public class EmoticonsPreviewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_preview)
            ZZImageView ivPreview;

            public EmoticonsPreviewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public int getItemCount() {
            // The list must not be null, since this calls size() on whatever setData last stored.
            return emoticons.size();
        }

        @Override
        public void onBindViewHolder(EmoticonsPreviewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public EmoticonsPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    public void setData(ArrayList<EmoticonEntity> list) {
        // The caller's list is kept by reference. Later changes the caller makes to it show up
        // whenever rows are rebound.
        emoticons = list;
        adapter.notifyDataSetChanged();
        // Each new data set is shown from the first item, whatever the previous scroll offset was.
        rvEmoticonsPreview.scrollToPosition(0);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(EmoticonEntity image);
    }

    public void setOnTouchListListener(OnPreviewTouchListener listener) {
        this.touchListener = listener;
    }


    /**
     * onTouchDown can fire many times in one gesture (once per move event). onTouchUp fires on up
     * or cancel.
     */
    public interface OnPreviewTouchListener {
        void onTouchDown();

        void onTouchUp();
    }
}
