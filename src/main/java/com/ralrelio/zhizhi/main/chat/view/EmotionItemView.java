/*
 * Shows one sticker cell in a four-column grid, sizing the cell to a quarter of the screen width
 * and fitting the image inside that square by its aspect ratio. setData stores the entity and
 * loads either the add-button drawable or the sticker image, then refreshes the selection mark and
 * the grid borders. Clicking a sticker changes its status between 1 and 2 through the check
 * listener. Clicking the add cell calls the add listener unless the click is throttled. The
 * entity's status is the shared state that the mark reads and that clicks change.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.view.ZZImageView;

/**
 * 表情包item
 *
 */

public class EmotionItemView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.iv_emotion) ZZImageView ivEmotion;
    @BindView(R.id.iv_select) ImageView ivSelect;
    @BindView(R.id.view_right) View viewRight;
    @BindView(R.id.view_bottom) View viewBottom;
    private CustomEmoticonEntity entity;
    private OnCheckChangeListener checkChangeListener;
    private OnAddExpressionListener addExpressionListener;
    private int screenWidth;
    /**
     * Width and height are both a quarter of the screen width, so each cell is square.
     */
    private int itemWidth;
    private int itemHeight;

    public EmotionItemView(Context context) {
        this(context, null);
    }

    public EmotionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_emotion_item, this, true);
        ButterKnife.bind(this);
        ivEmotion.getLayoutParams();
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        itemWidth = screenWidth / 4;
        itemHeight = screenWidth / 4;
        ViewGroup.LayoutParams layoutParams = viewRight.getLayoutParams();
        // The right border is given the cell height so the divider spans the whole row.
        layoutParams.height = itemHeight;
        viewRight.setLayoutParams(layoutParams);
        setOnClickListener(this);
    }

    /**
     * 更新边框显示
     */
    private void updateBorders(int count, int position) {
        // Position is 1-based here, because setData passes position + 1. A multiple of 4 is
        // therefore the last cell in its row: index 3 gives 4 and hides the right border, while
        // index 0 gives 1 and shows it.
        if (position % 4 != 0) {
            // 不是最右侧，显示右侧边框
            viewRight.setVisibility(VISIBLE);
        } else {
            viewRight.setVisibility(INVISIBLE);
        }
        // With count 10, positions 7 to 10 give count - position below 4 and show the bottom
        // border. The last four cells get the border even though the final row holds only
        // positions 9 and 10.
        if (count - position < 4) {
            // 最后一排，显示底部边框
            viewBottom.setVisibility(VISIBLE);
        } else {
            viewBottom.setVisibility(INVISIBLE);
        }
    }

    /**
     * 更新表情被选中态
     */
    private void updateSelectState() {
        // The add cell never shows a selection mark.
        if (entity.isAddBtn()) {
            ivSelect.setVisibility(INVISIBLE);
        } else {
            // Status 0 hides the mark, 1 shows it unselected and 2 shows it selected. Any other
            // value leaves the mark as it was.
            switch (entity.getStatus()) {
                case 0:
                    ivSelect.setVisibility(INVISIBLE);
                    break;
                case 1:
                    ivSelect.setSelected(false);
                    ivSelect.setVisibility(VISIBLE);
                    break;
                case 2:
                    ivSelect.setSelected(true);
                    ivSelect.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * 设置表情内容
     */
    public void setData(CustomEmoticonEntity entity, int count, int position) {
        this.entity = entity;
        ViewGroup.LayoutParams layoutParams = ivEmotion.getLayoutParams();
        // A portrait image fills the cell height and scales its width. For example, a 200x400
        // image in a 270 px cell gets width 270*200/400 = 135, with integer division truncating.
        if (entity.getWidth() < entity.getHeight()) {
            //竖图
            layoutParams.height = itemHeight;
            layoutParams.width = itemHeight * entity.getWidth() / entity.getHeight();
        } else if (entity.getWidth() > entity.getHeight()) {
            //横图
            layoutParams.width = itemWidth;
            // A landscape image fills the width instead: 400x200 in a 270 px cell gets height 135.
            layoutParams.height = itemWidth * entity.getHeight() / entity.getWidth();
        } else {
            //1:1
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
        }
        ivEmotion.setLayoutParams(layoutParams);
        // CENTER_INSIDE shows the add icon without enlarging it, while stickers use CENTER_CROP to
        // fill the computed box.
        if (entity.isAddBtn()) {
            ivEmotion.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivEmotion.loadImageResource(R.drawable.talk_btn_biaoqing_tianjia_narmal);
        } else {
            ivEmotion.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivEmotion.loadImageUrl(entity.getIconUri());
        }
        updateSelectState();
        updateBorders(count, position + 1);
    }

    @Override
    public void onClick(View view) {
        // setData must run before any click, because entity is read here.
        if (!entity.isAddBtn()) {
            if (checkChangeListener != null) {
                // Status 2 always returns to 1 and notifies the listener. From status 1 the change
                // to 2 happens only when canSelect() returns false, and the listener is told only
                // when the status actually changed.
                if (entity.getStatus() == 2) {
                    entity.setStatus(1);
                    updateSelectState();
                    checkChangeListener.onCheckChanged(entity, this);
                } else if (entity.getStatus() == 1) {
                    if (checkChangeListener.canSelect()) {

                    } else {
                        entity.setStatus(2);
                        updateSelectState();
                        checkChangeListener.onCheckChanged(entity, this);
                    }
                }
            }
        } else {
            if (addExpressionListener != null) {
                // Rapid repeated taps on the add cell are dropped before they reach the listener.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                addExpressionListener.onAddExpressionClick();
            }
        }
    }

    public void setAddExpressionListener(OnAddExpressionListener addExpressionListener) {
        this.addExpressionListener = addExpressionListener;
    }

    public void setCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(CustomEmoticonEntity entity, EmotionItemView itemView);

        /**
         * Asked only when an item at status 1 is clicked; a true result leaves the item unchanged.
         */
        boolean canSelect();
    }

    public interface OnAddExpressionListener {
        void onAddExpressionClick();
    }
}
