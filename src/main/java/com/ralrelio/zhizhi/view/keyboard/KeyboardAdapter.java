/*
 * Binds each key item to a key cell and forwards the raw touch events of interactive keys to one
 * listener. A holder sets its text view's height from the screen width when it is created. convert
 * then styles the cell by item type, and for digit and delete keys it attaches a touch listener
 * that reports the key's data index. The listener is read at touch time, so it may be set after
 * binding.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class KeyboardAdapter extends BaseQuickAdapter<KeyItem, KeyboardAdapter.KeyBoardViewHolder> {
    private OnKeyTouchListener keyListener;

    protected class KeyBoardViewHolder extends BaseViewHolder {
        @BindView(R.id.cl_key)
        ConstraintLayout clKey;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.tv_key)
        TextView tvKey;

        public KeyBoardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // For example, on a screen 1080 wide a third is 360, giving 153 px, or 100 px on a
            // large screen.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.tvKey.getLayoutParams();
            // key height scales with a third of the screen width
            layoutParams.height = (int) ((ScreenUtils.isLargeScreen(view.getContext()) ? 0.278F : 0.427F) * (ScreenUtils.getScreenWidth(view.getContext()) / 3));
            this.tvKey.setLayoutParams(layoutParams);
        }

        /**
         * Turns the layout position into a data index by removing header rows. Positions inside
         * the header return 0.
         */
        private int getKeyPosition() {
            if (getLayoutPosition() >= KeyboardAdapter.this.getHeaderLayoutCount()) {
                return getLayoutPosition() - KeyboardAdapter.this.getHeaderLayoutCount();
            }
            return 0;
        }

        /**
         * Returning true consumes every event, so the view's own touch handling never runs. The
         * listener gets the whole down, move and up sequence.
         */
        public BaseViewHolder setTouchListener(int viewId) {
            View view = getView(viewId);
            if (view != null) {
                if (!view.isClickable()) {
                    view.setClickable(true);
                }
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (KeyboardAdapter.this.getKeyListener() != null) {
                            KeyboardAdapter.this.getKeyListener().onKeyTouch(KeyboardAdapter.this, view, motionEvent, KeyBoardViewHolder.this.getKeyPosition());
                        }
                        return true;
                    }
                });
            }
            return this;
        }
    }

    public interface OnKeyTouchListener {
        void onKeyTouch(BaseQuickAdapter baseQuickAdapter, View view, MotionEvent motionEvent, int position);
    }

    public KeyboardAdapter() {
        super(R.layout.item_zhizhi_keyboard_key);
    }

    @Override
    protected void convert(KeyBoardViewHolder keyBoardViewHolder, KeyItem keyItem) {
        updateKeyView(keyBoardViewHolder, keyItem);
    }

    public OnKeyTouchListener getKeyListener() {
        return this.keyListener;
    }

    /**
     * Holders are recycled, so each type resets what the others set. Blank keys drop the touch
     * listener and hide both children, using INVISIBLE (4) so the space is kept. Any other type
     * leaves the last bound state in place.
     */
    protected void updateKeyView(KeyBoardViewHolder keyBoardViewHolder, KeyItem keyItem) {
        switch (keyItem.getType()) {
            case 0:
                keyBoardViewHolder.clKey.setOnTouchListener(null);
                keyBoardViewHolder.tvKey.setVisibility(4);
                keyBoardViewHolder.ivDelete.setVisibility(4);
                keyBoardViewHolder.clKey.setBackgroundResource(R.drawable.shape_keyboard_default);
                break;
            case 1:
                keyBoardViewHolder.tvKey.setVisibility(0);
                keyBoardViewHolder.ivDelete.setVisibility(4);
                keyBoardViewHolder.tvKey.setText(keyItem.getText());
                keyBoardViewHolder.setTouchListener(R.id.cl_key);
                keyBoardViewHolder.clKey.setBackgroundResource(R.drawable.shape_keyboard_unpress);
                break;
            case 2:
                keyBoardViewHolder.tvKey.setVisibility(4);
                keyBoardViewHolder.ivDelete.setVisibility(0);
                keyBoardViewHolder.setTouchListener(R.id.cl_key);
                keyBoardViewHolder.clKey.setBackgroundResource(R.drawable.shape_keyboard_default);
                break;
        }
    }

    public void setKeyListener(OnKeyTouchListener onKeyTouchListener) {
        this.keyListener = onKeyTouchListener;
    }
}
