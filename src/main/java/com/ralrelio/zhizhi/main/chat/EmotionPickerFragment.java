/*
 * Shows one page of emoticons as a grid of square cells built in code, with no layout file. The
 * host calls setUp, setEmoticons and, if needed, setPickListener and bindStickyLayout before the
 * view is created, because onCreateView and onViewCreated read the stored padding, span and panel
 * values once. A tap in the inner adapter goes through onEmoticonPicked to the listener. A long
 * press asks the recycler view to start its preview, which is wired to the panel and sticky layout
 * only when both were bound. setEmoticonList swaps the data later and refreshes the adapter if it
 * exists.
 */
package com.ralrelio.zhizhi.main.chat;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.view.EmotionPreviewRecyclerView;
import com.ralrelio.zhizhi.main.chat.view.KeyboardBottomPanel;
import com.ralrelio.zhizhi.main.chat.view.NewKeyboardView;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.model.event.PickEmotionNotifyEvent;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.SortTypes;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.widget.sticklayout.HeaderViewProvider;
import com.ralrelio.zhizhi.widget.sticklayout.NRStickyLayout;
import com.ralrelio.zhizhi.widget.sticklayout.NonScrollViewPager;

import java.util.ArrayList;

/**
 * One page of the chat emoticon panel: a grid of emoticons. A tap hands the emoticon to the
 * PickListener (as a PickEmotionNotifyEvent of the conversation); with a sticky layout bound, a
 * long press shows the enlarged emoticon under the finger.
 */
public class EmotionPickerFragment extends Fragment implements ChatFragmentCallback, HeaderViewProvider {
    private EmotionPreviewRecyclerView recyclerView;
    private EmotionPickerAdapter adapter;
    /**
     * Never null, because both setters replace null with an empty list, so getItemCount and
     * getEmoticonCount can read it without a guard.
     */
    private ArrayList<EmoticonEntity> emoticons = new ArrayList<>();
    private String sessionId;
    private KeyboardBottomPanel bottomPanel;
    private NewKeyboardView.PickListener pickListener;
    private NonScrollViewPager stickViewPager;
    private NRStickyLayout stickyLayout;
    /**
     * Starts at 1 and setEmoticons keeps it at least 1, as the item decoration and cell sizing
     * divide by it and take its modulo.
     */
    private int spanCount = 1;
    private int columnSpace;
    private int itemPadding;
    private int sidePadding;
    private int firstRowTop;
    private int rowSpace;

    /**
     * sessionId: the conversation the picks belong to.
     */
    public void setUp(String sessionId, KeyboardBottomPanel bottomPanel) {
        this.sessionId = sessionId;
        this.bottomPanel = bottomPanel;
    }

    /**
     * The emoticons and the grid: columns, space between columns, padding inside a cell, padding
     * at the sides, space above the first row and between rows (px).
     */
    public void setEmoticons(ArrayList<EmoticonEntity> emoticons, int spanCount, int columnSpace, int itemPadding,
                             int sidePadding, int firstRowTop, int rowSpace) {
        this.emoticons = emoticons == null ? new ArrayList<EmoticonEntity>() : emoticons;
        this.spanCount = Math.max(1, spanCount);
        this.columnSpace = columnSpace;
        this.itemPadding = itemPadding;
        this.sidePadding = sidePadding;
        this.firstRowTop = firstRowTop;
        this.rowSpace = rowSpace;
    }

    public void setPickListener(NewKeyboardView.PickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Long-press preview inside the sticky emoticon panel.
     */
    public void bindStickyLayout(NonScrollViewPager viewPager, NRStickyLayout stickyLayout) {
        this.stickViewPager = viewPager;
        this.stickyLayout = stickyLayout;
    }

    public int getEmoticonCount() {
        return emoticons.size();
    }

    public ArrayList<EmoticonEntity> getEmoticonList() {
        return emoticons;
    }

    /**
     * Unlike setEmoticons, this refreshes a grid that is already showing; span and spacing stay as
     * they were when the view was built.
     */
    public void setEmoticonList(ArrayList<EmoticonEntity> emoticons) {
        this.emoticons = emoticons == null ? new ArrayList<EmoticonEntity>() : emoticons;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new EmotionPreviewRecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(sidePadding, 0, sidePadding, 0);
        recyclerView.setClipToPadding(false);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span is fixed here, so a later setEmoticons with another spanCount does not reach
        // this layout manager.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(itemView);
                int column = position % spanCount;
                // the column space is shared out so that all cells keep the same width
                outRect.left = column * columnSpace / spanCount;
                outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
                // The first spanCount positions form the top row and get firstRowTop; every later
                // row is set apart by rowSpace.
                outRect.top = position < spanCount ? firstRowTop : rowSpace;
            }
        });
        adapter = new EmotionPickerAdapter();
        recyclerView.setAdapter(adapter);
        // The long-press preview is wired only when bindStickyLayout received both views before
        // this point.
        if (stickViewPager != null && stickyLayout != null) {
            recyclerView.setPanelAndLayouts(bottomPanel, stickViewPager, stickyLayout);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Back to the first row.
     */
    @Override
    public void refreshPanel() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public View getHeaderView() {
        return recyclerView;
    }

    private void onEmoticonPicked(EmoticonEntity emoticon) {
        // Picks are dropped when no listener is set; sessionId is whatever setUp stored, and null
        // if it was never called.
        if (pickListener != null) {
            pickListener.onEmotionPicked(new PickEmotionNotifyEvent(sessionId, emoticon, SortTypes.typeOne));
        }
    }

    /**
     * Square cells with the emoticon image (id iv_img) inside.
     */
    public class EmotionPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public int getItemCount() {
            return emoticons.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are sized from the parent's current width. For example, width 1080, side
            // padding 24, spanCount 7 and columnSpace 12 give 1080 - 48 - 72 = 960 and cells of
            // 137px; Math.max keeps the size at least 1 when the width is still 0 or too small.
            int usable = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - (spanCount - 1) * columnSpace;
            int cellSize = Math.max(1, usable / spanCount);
            FrameLayout cell = new FrameLayout(parent.getContext());
            // The width fills the span slot while the height equals the computed cell width, which
            // makes the cells square.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            cell.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            ZZImageView imageView = new ZZImageView(parent.getContext());
            // The id lets onBindViewHolder find the image inside a reused cell.
            imageView.setId(R.id.iv_img);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            EmoticonEntity emoticon = emoticons.get(position);
            ZZImageView imageView = (ZZImageView) holder.itemView.findViewById(R.id.iv_img);
            // A bundled drawable matching iconUri is used when getResourceId finds one; -1 means
            // none, and the URI is then loaded through loadImageUrl.
            int resId = ImageOptions.ImageSource.DRAWABLE.getResourceId(imageView.getContext(), emoticon.getIconUri());
            if (resId != -1) {
                imageView.setImageResource(resId);
            } else {
                imageView.loadImageUrl(emoticon.getIconUri());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind, so a tap picks the
                    // current item after inserts or removals; NO_POSITION means the holder no
                    // longer maps to an item.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onEmoticonPicked(emoticons.get(adapterPosition));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press only when a sticky layout is bound;
                    // startPreview runs in either case.
                    recyclerView.startPreview();
                    return stickyLayout != null;
                }
            });
        }
    }
}
