/*
 * A numeric keypad view: a three-column grid of twelve keys whose touches edit the EditText of the
 * current target. The adapter forwards raw touch events here. Digit keys insert text or replace
 * the selection on press. The delete key either hands off to the target or removes the selection
 * or the character before the cursor. With no target set, touches change nothing, not even the key
 * background. show and hide slide the view in and out.
 */
package com.ralrelio.zhizhi.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelio.zhizhi.R;

import java.util.ArrayList;
import java.util.List;

public class ZZKeyBoard extends RelativeLayout implements KeyboardAdapter.OnKeyTouchListener {
    private KeyboardAdapter keyboardAdapter;
    private OnZZKeyListener listener;
    private Animation showAnimation;
    private Animation hideAnimation;
    private KeyboardTarget target;

    @BindView(R.id.rv_keyboard)
    RecyclerView rvKeyboard;

    public interface OnZZKeyListener {
    }

    public ZZKeyBoard(Context context) {
        this(context, null);
    }

    public ZZKeyBoard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ZZKeyBoard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.view_zhizhi_keyboard, this, true);
        ButterKnife.bind(this);
        this.rvKeyboard.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Positions 1, 4, 7 and 10 form the middle column. Its side gaps alone separate all three
        // columns, and every key's 1 dp top gap separates the rows.
        this.rvKeyboard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                int position = recyclerView.getChildAdapterPosition(view);
                Resources resources = view.getContext().getResources();
                rect.top = resources.getDimensionPixelSize(R.dimen.accurate_1dp);
                // the middle column gets side gaps
                if (position % 3 == 1) {
                    rect.left = resources.getDimensionPixelSize(R.dimen.accurate_1dp);
                    rect.right = resources.getDimensionPixelSize(R.dimen.accurate_1dp);
                }
            }
        });
        this.keyboardAdapter = new KeyboardAdapter();
        this.rvKeyboard.setAdapter(this.keyboardAdapter);
        this.keyboardAdapter.setNewData(getKeyboardData());
        this.keyboardAdapter.setKeyListener(this);
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
    }

    /**
     * Twelve items fill four rows: 1 to 9, then a blank key (type 0), 0, and delete (type 2) at
     * indexes 9 to 11.
     */
    private List<KeyItem> getKeyboardData() {
        List<KeyItem> arrayList = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            arrayList.add(new KeyItem(String.valueOf(i), 1));
        }
        arrayList.add(new KeyItem("", 0));
        arrayList.add(new KeyItem(String.valueOf(0), 1));
        arrayList.add(new KeyItem("", 2));
        return arrayList;
    }

    public void clearTarget() {
        this.target = null;
    }

    @Override
    public void onKeyTouch(BaseQuickAdapter baseQuickAdapter, View view, MotionEvent motionEvent, int position) {
        // Only down, up and cancel are handled, and move is ignored. Text changes
        // happen on down, while up and cancel only restore the background.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // position is already a data index, because the holder removed the header rows.
            KeyItem keyItem = (KeyItem) this.keyboardAdapter.getItem(position);
            if (keyItem != null && this.target != null && this.target.getTarget() != null) {
                EditText editText = this.target.getTarget();
                switch (keyItem.getType()) {
                    case 1:
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.setBackgroundResource(R.drawable.shape_keyboard_press);
                            // A collapsed selection inserts at the cursor. Otherwise the digit
                            // replaces the range; for example, "1234" with 1..3 selected and key 9
                            // gives "194".
                            if (editText.getSelectionStart() == editText.getSelectionEnd()) {
                                editText.getEditableText().insert(editText.getSelectionStart(), keyItem.getText());
                                return;
                            } else {
                                editText.getEditableText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), keyItem.getText());
                                return;
                            }
                        } else {
                            view.setBackgroundResource(R.drawable.shape_keyboard_unpress);
                            return;
                        }
                    case 2:
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // A target that handles deletion takes over completely, and the
                            // editable is left untouched.
                            if (this.target.handlesDelete()) {
                                this.target.onDelete();
                                return;
                            }
                            int selectionStart = editText.getSelectionStart();
                            int selectionEnd = editText.getSelectionEnd();
                            // With a bare cursor, the one character before it is deleted. For
                            // example, "123" with the cursor at 3 deletes range 2..3 and leaves
                            // "12". At position 0 the start becomes -1 and nothing is deleted.
                            if (selectionStart == selectionEnd) {
                                selectionStart--;
                            }
                            if (selectionStart >= 0) {
                                editText.getEditableText().delete(selectionStart, selectionEnd);
                                return;
                            }
                            return;
                        }
                        // The delete key ignores up and cancel, so its background never changes.
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public void setTarget(KeyboardTarget keyboardTarget) {
        this.target = keyboardTarget;
    }

    public void show() {
        startAnimation(this.showAnimation);
        setVisibility(VISIBLE);
    }

    /**
     * Clearing the target makes later key touches do nothing until setTarget is called again.
     */
    public void hide() {
        clearTarget();
        startAnimation(this.hideAnimation);
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts as showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnZZKeyListener(OnZZKeyListener onZZKeyListener) {
        this.listener = onZZKeyListener;
    }
}
