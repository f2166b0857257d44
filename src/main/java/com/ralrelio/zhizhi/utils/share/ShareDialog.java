/*
 * Shows a horizontal row of share targets inside the layout given by getLayoutId, built from the
 * public fields, which callers must set before the view is created because onViewCreated reads
 * them only then. Each cell is built in code by TargetAdapter, whose clicks go through
 * OnTargetClickListener to the ShareCallback. The cancel text reports onShareDismissed and always
 * closes the sheet, while a target tap closes it only when autoClose is set. ZZShareDialog reuses
 * TargetAdapter for its own row.
 */
package com.ralrelio.zhizhi.utils.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with one button per share target. A tap goes to listener.onShareAction; the sheet
 * closes after it when autoClose is set.
 */
public class ShareDialog extends BaseShareDialog {
    /**
     * Passed to the adapter as the same list object in onViewCreated; assigning a new list after
     * that does not change the row.
     */
    public List<ShareManager.ShareTarget> shareTypes = new ArrayList<>();
    public ShareCallback listener;
    /**
     * Controls both back-press cancelling and touch-outside dismissal, and is also returned from
     * isTouchToDismiss.
     */
    public boolean cancelable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected boolean isTouchToDismiss() {
        return cancelable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are set only when a dialog exists; with no dialog they are skipped.
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
        RecyclerView rvShare = (RecyclerView) view.findViewById(R.id.rv_share);
        rvShare.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The listener runs before any dismiss, so a share started from it sees the dialog still
        // attached; isAdded skips dismissing a dialog that is already removed, for example by the
        // listener itself.
        rvShare.setAdapter(new TargetAdapter(shareTypes, new TargetAdapter.OnTargetClickListener() {
            @Override
            public void onTargetClick(ShareManager.ShareTarget target) {
                if (listener != null) {
                    listener.onShareAction(target);
                }
                if (autoClose && isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }));
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareDismissed();
                }
                // Unlike a target tap, cancel dismisses whatever autoClose is;
                // dismissAllowingStateLoss does not throw when the state has already been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Icon (ShareManager.SHARE_ICONS, where there is one) and name of each target.
     */
    static class TargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        interface OnTargetClickListener {
            void onTargetClick(ShareManager.ShareTarget target);
        }

        private final List<ShareManager.ShareTarget> targets;
        private final OnTargetClickListener clickListener;

        TargetAdapter(List<ShareManager.ShareTarget> targets, OnTargetClickListener clickListener) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
            this.targets = targets == null ? new ArrayList<ShareManager.ShareTarget>() : targets;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Sizes are converted with dp: at density 2.0 the 12 dp padding is 24 px and the 48 dp
            // icon is 96 px square.
            int padding = dp(context, 12);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            // Child 0 must stay the icon and child 1 the name, because onBindViewHolder finds them
            // by these indexes.
            ImageView icon = new ImageView(context);
            item.addView(icon, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
            TextView name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.addView(name);
            // An empty anonymous subclass is enough because the views are reached through
            // itemView, not through holder fields.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ShareManager.ShareTarget target = targets.get(position);
            LinearLayout item = (LinearLayout) holder.itemView;
            ImageView icon = (ImageView) item.getChildAt(0);
            // A target with no SHARE_ICONS entry shows its name alone; the icon is set GONE, and
            // set VISIBLE again for targets that have one, because a recycled cell may carry the
            // previous target's state.
            Integer iconRes = ShareManager.SHARE_ICONS.get(target);
            if (iconRes != null) {
                icon.setImageResource(iconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            ((TextView) item.getChildAt(1)).setText(labelOf(target));
            // The listener is replaced on every bind, so a recycled cell reports the target it now
            // shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTargetClick(target);
                    }
                }
            });
        }

        private static String labelOf(ShareManager.ShareTarget target) {
            switch (target) {
                case QQ:
                    return "QQ";
                case QQ_ZONE:
                    return "QQ空间";
                case WECHAT:
                    return "微信";
                case WECHAT_GROUP:
                    return "朋友圈";
                case WEIBO:
                    return "微博";
                case REPORT:
                    return "举报";
                case DELETE:
                    return "删除";
                case PHOTO:
                    return "图片";
                case CHAT:
                    return "聊天";
                case SAVE:
                    return "保存";
                case COPY_URL:
                    return "复制链接";
                case COPY_TEXT:
                    return "复制文字";
                case TOP:
                    return "置顶";
                case CANCLE_TOP:
                    return "取消置顶";
                default:
                    return "";
            }
        }

        /**
         * applyDimension multiplies by the screen density and the cast truncates: 13 dp at density
         * 1.5 is 19.5 and becomes 19 px.
         */
        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
