/*
 * Feeds a grid of large emoticons. getView reuses or inflates an item_emoticon_big cell, then
 * updateUI sizes its row from the height of the grid's parent, and then bindView fills the image
 * and the click listener. A delete slot, found with isDelBtn, gets a fixed icon on black. Other
 * entries load a bundled drawable when their icon URI names one and otherwise load the URI, and
 * custom entries are first resized by adjustImageAspectRatio from their stored width and height.
 * Clicks report the entry, SortTypes.typeTwo and the delete flag to the listener given at
 * construction.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions.ImageSource;
import com.ralrelio.zhizhi.utils.SortTypes;
import com.ralrelio.zhizhi.view.ZZImageView;

public class BigEmoticonsAdapter extends BaseEmoticonsAdapter<EmoticonEntity>
{
    /**
     * Multiplied by the item height to get the maximum row height; with an 82px item height at 1x,
     * the maximum is 131px.
     */
    protected final double DEF_HEIGHTMAXTATIO = 1.6;

    public BigEmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonFactory.ItemClickListener onEmoticonClickListener)
    {
        super(context, emoticonPageEntity, onEmoticonClickListener);
        // Item height in pixels, used as the image height in updateUI and as the default minimum
        // row height.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.accurate_82dp);
        mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;
    }

    // Large images are scaled down to fit 82dp, small ones scaled up to 44dp; sizes in between stay as they are.
    private void adjustImageAspectRatio(View emoticonView, int width, int height) {
        RelativeLayout.LayoutParams emoticonViewLayoutParams = (RelativeLayout.LayoutParams) emoticonView.getLayoutParams();
        // If either side reaches 82dp, the longer side becomes 82dp and the other keeps the ratio
        // in integer math; at 1x, 200x100 becomes 82x41 and 100x100 becomes 82x82.
        if (width >= emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp) ||
                height >= emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp))
        {
            if (width > height) {
                emoticonViewLayoutParams.width = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
                emoticonViewLayoutParams.height = emoticonViewLayoutParams.width * height / width;
            } else if (width < height) {
                emoticonViewLayoutParams.height = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
                emoticonViewLayoutParams.width = emoticonViewLayoutParams.height * width / height;
            } else {
                emoticonViewLayoutParams.width = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
                emoticonViewLayoutParams.height = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
            }
        } else if (width <= emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp) ||
                height <= emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp)) {
            // Reached when both sides are under 82dp and at least one is at most 44dp. A zero side
            // fails the > 0 checks and, like equal sides, ends in a 44dp square.
            if (width > height && height > 0) {
                emoticonViewLayoutParams.height = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                // Here the shorter side becomes 44dp and the longer side is capped at 82dp. At 1x
                // density, 80x10 becomes 82x10.
                emoticonViewLayoutParams.width = emoticonViewLayoutParams.height * width / height;
                if (emoticonViewLayoutParams.width > emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp)) {
                    emoticonViewLayoutParams.width = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
                    emoticonViewLayoutParams.height = emoticonViewLayoutParams.width * height / width;
                }
            } else if (width < height && width > 0) {
                // Mirror of the landscape case: the width becomes 44dp, the height follows the
                // ratio and is capped at 82dp; at 1x, 20x30 becomes 44x66.
                emoticonViewLayoutParams.width = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                emoticonViewLayoutParams.height = emoticonViewLayoutParams.width * height / width;
                if (emoticonViewLayoutParams.height > emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp)) {
                    emoticonViewLayoutParams.height = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_82dp);
                    emoticonViewLayoutParams.width = emoticonViewLayoutParams.height * width / height;
                }
            } else {
                emoticonViewLayoutParams.width = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                emoticonViewLayoutParams.height = emoticonView.getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
            }
        } else {
            emoticonViewLayoutParams.width = width;
            emoticonViewLayoutParams.height = height;
        }
        emoticonView.setLayoutParams(emoticonViewLayoutParams);
    }

    protected void bindView(final int position , ViewHolder holder)
    {
        final boolean isDel = isDelBtn(position);
        final EmoticonEntity emoticon = mData.get(position);
        if(isDel){
            holder.emoticonView.setImageResource(R.drawable.station_chat_icon_del);
            holder.emoticonView.setBackgroundResource(R.color.black);
        }else{

            if (emoticon != null) {
                ImageSource imageType = ImageSource.DRAWABLE;
                // Tries the icon URI as a bundled drawable name; -1 means none matched, so the URI
                // goes to loadImageUrl instead.
                int imageResId = imageType.getResourceId(holder.emoticonView.getContext(), emoticon.getIconUri());
                if (imageResId == -1) {
                    // Only custom entries carry a width and height, so only they resize the image
                    // view before loading.
                    if (emoticon instanceof CustomEmoticonEntity) {
                        adjustImageAspectRatio(holder.emoticonView, ((CustomEmoticonEntity) emoticon).getWidth(), ((CustomEmoticonEntity) emoticon).getHeight());
                        holder.emoticonView.loadImageUrl(emoticon.getIconUri());
                    } else {
                        holder.emoticonView.loadImageUrl(emoticon.getIconUri());
                    }
                } else {
                    // Bundled drawables are centered and only shrunk, never stretched, to fit the
                    // cell.
                    holder.emoticonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.emoticonView.loadImageResource(imageResId);
                }
            }
        }
        // The listener is set again on each bind because a recycled cell may now show another
        // position. It captures the final emoticon and isDel, so a null entry is reported as null.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnEmoticonClickListener != null){
                    mOnEmoticonClickListener.onItemClick(emoticon, SortTypes.typeTwo,isDel);
                }
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; updateUI supplies the layout params for ly_root and the
            // image afterwards.
            convertView = mInflater.inflate(R.layout.item_emoticon_big, null);
            holder.rootView = convertView;
            holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.ly_root);
            holder.emoticonView = (ZZImageView) convertView.findViewById(R.id.iv_emoticon);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.voiceView = (ImageView) convertView.findViewById(R.id.iv_voice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A second tag, separate from the holder tag, links the cell to the entry it shows now,
        // refreshed on every reuse.
        convertView.setTag(R.id.emoticons_grid_item, mData.get(position));
        //更新View高度
        updateUI(holder, parent);
        //数据绑定
        bindView(position , holder);

        return convertView;
    }

    protected void updateUI(ViewHolder holder ,ViewGroup parent)
    {
        // Gives the image full width and mItemHeight height when that differs from
        // mDefalutItemHeight. These params replace any size a recycled cell got from
        // adjustImageAspectRatio, which is why bindView runs after this.
        if(mDefalutItemHeight != mItemHeight)
        {
            holder.emoticonView.setLayoutParams(new RelativeLayout.LayoutParams(-1, mItemHeight));
        }
        // Each limit is computed only while it is zero and is kept after that; with mItemHeight 82
        // and ratio 1.6, the maximum is 131 and the minimum is 82.
        mItemHeightMax = mItemHeightMax != 0 ? mItemHeightMax : (int) (mItemHeight * mItemHeightMaxRatio);
        mItemHeightMin = mItemHeightMin != 0 ? mItemHeightMin :mItemHeight;

        // The height of the grid's parent is split evenly over the page's rows and then clamped.
        // For example, 300px over 3 rows gives 100, which lies within 82 to 131; an unmeasured
        // parent gives 0, which is raised to the minimum.
        int viewPagerHeight = ((View) parent.getParent()).getMeasuredHeight();
        int itemHeight = viewPagerHeight / mEmoticonPageEntity.getRowCount();
        itemHeight = Math.min(itemHeight , mItemHeightMax);
        itemHeight = Math.max(itemHeight , mItemHeightMin);

        holder.layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight));
    }

    /**
     * Caches the cell's views, found once at inflation and kept as the cell's tag.
     */
    public static class ViewHolder{
        public View rootView;
        public RelativeLayout layoutRoot;
        public ZZImageView emoticonView;
        public TextView contentText;
        public ImageView voiceView;
    }
}
