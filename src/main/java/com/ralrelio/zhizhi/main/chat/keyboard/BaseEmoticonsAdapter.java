/*
 * Holds one page of an emoticon grid for a BaseAdapter-backed view and leaves cell creation to
 * subclasses. The constructor copies the page's emoticons into mData. When the page shows a delete
 * key, it appends a null so the key counts as the last cell, and isDelBtn finds it by that
 * position.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of one emoticon page. Cells are at least mItemHeightMin and at most mItemHeightMax
 * high (mItemHeight times mItemHeightMaxRatio); with a delete key the last entry of mData is null.
 */
public abstract class BaseEmoticonsAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final List<T> mData = new ArrayList<>();
    protected final EmoticonPageEntity<T> mEmoticonPageEntity;
    protected final EmoticonFactory.ItemClickListener mOnEmoticonClickListener;
    protected int mDefalutItemHeight;
    protected int mItemHeight;
    protected int mItemHeightMax;
    protected int mItemHeightMin;
    protected double mItemHeightMaxRatio = 2;

    public BaseEmoticonsAdapter(Context context, EmoticonPageEntity<T> emoticonPageEntity,
                                EmoticonFactory.ItemClickListener onEmoticonClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mEmoticonPageEntity = emoticonPageEntity;
        mOnEmoticonClickListener = onEmoticonClickListener;
        // 48dp converted to pixels, for example 144 at density 3, serves as both the default and
        // the starting height.
        mDefalutItemHeight = mItemHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        mData.addAll(emoticonPageEntity.getEmoticonList());
        if (emoticonPageEntity.isShowDelBtn()) {
            // getItem returns this null for the delete key, so callers must check isDelBtn before
            // using an item.
            mData.add(null);
        }
    }

    protected boolean isDelBtn(int position) {
        return mEmoticonPageEntity.isShowDelBtn() && position == mData.size() - 1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public View rootView;
    }
}
