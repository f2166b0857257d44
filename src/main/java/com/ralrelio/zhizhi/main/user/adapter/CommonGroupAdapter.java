/*
 * Feeds a RecyclerView list of common groups built from CommonGroupItem objects, with every row
 * inflated from one layout. Type 0 items show a group avatar and name. Type 1 is a summary row
 * that shows the total set through setCount and a look-all label.
 */
package com.ralrelio.zhizhi.main.user.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class CommonGroupAdapter extends BaseQuickAdapter {

    /**
     * Read each time a type 1 row is bound, so set it before the list renders; setCount(5) shows
     * "（5）", and the default shows "（0）".
     */
    private int count;


    public CommonGroupAdapter() {
        super(R.layout.item_common_group);
    }

    public void setCount(int count){
        this.count  = count;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Returning the subclass here is what makes the cast in convert valid.
        return new CommonGroupItemViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list data must hold only CommonGroupItem objects, or this cast throws.
        convertGroupItem((CommonGroupItemViewHolder) helper, (CommonGroupItem) item);
    }

    protected void convertGroupItem(CommonGroupItemViewHolder helper, CommonGroupItem item){
        // Rows are recycled between types, so each branch sets the visibility of all four views.
        // INVISIBLE keeps the hidden views' space in the layout.
        switch (item.getItemType()){
            case 0:
                helper.ivAvatar.loadAvatar(item.getAvatarUrl());
                helper.ivAvatar.setVisibility(View.VISIBLE);
                helper.tvGroupName.setText(item.getName());
                helper.tvGroupName.setVisibility(View.VISIBLE);
                helper.tvGroupCount.setVisibility(View.INVISIBLE);
                helper.tvLookAll.setVisibility(View.INVISIBLE);
                break;
            case 1:
                helper.ivAvatar.setVisibility(View.INVISIBLE);
                helper.tvGroupName.setVisibility(View.INVISIBLE);
                helper.tvGroupCount.setText("（" + count + "）");
                helper.tvGroupCount.setVisibility(View.VISIBLE);
                helper.tvLookAll.setVisibility(View.VISIBLE);
                break;
            default:
                throw new RuntimeException("错误的共同群聊列表类型!");
        }
    }

    protected class CommonGroupItemViewHolder extends BaseViewHolder{

        @BindView(R.id.tv_group_name)
        TextView tvGroupName;
        @BindView(R.id.tv_group_count)
        TextView tvGroupCount;
        @BindView(R.id.tv_look_all)
        TextView tvLookAll;
        @BindView(R.id.iv_avatar)
        RoundedAvatarView ivAvatar;

        /**
         * Constructor with arg {@link View}.
         *
         * @param view The view.
         */
        public CommonGroupItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
