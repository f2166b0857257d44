/*
 * Lays out a row of single-character edit fields, one per code position, draws a gradient
 * underline under each, and reports the joined characters to a listener as complete or incomplete.
 * A change in any field reaches afterTextChanged, which records whether the character was a digit,
 * moves focus to the first empty field and notifies the listener. Delete keys from the field key
 * listener or from onDelete clear the focused field or the last filled one. A touch on a field
 * only fires the item-click listener, and a long press caught in onInterceptTouchEvent shows a
 * popup that pastes clipboard text through setText.
 */
package com.ralrelio.zhizhi.widget.text;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralrelio.zhizhi.AppResources;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.view.CodeEditText;
import com.ralrelio.zhizhi.view.keyboard.KeyboardTarget;

/**
 * VerificationCodeInput
 * <p>
 * Desc: 验证码输入视图
 */
public class VerificationCodeInput extends LinearLayoutCompat implements TextWatcher, View.OnKeyListener, KeyboardTarget {
    /**
     * Number of child fields. Every loop that runs to codeLength assumes the child count equals
     * it.
     */
    private int codeLength = 4;
    /**
     * Set by afterTextChanged and applied as a new key listener to whichever field focusEmptyChild
     * or clearPreviousChar focuses next.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private OnItemClickListener itemClickListener;
    private Paint linePaint;
    private int[] gradientColors = {Color.parseColor("#BEEEF9"), Color.parseColor("#E6DCFB"), Color.parseColor("#F8BAD4")};
    private OnVerificationChangeListener verificationListener;
    private Handler handler;
    private Runnable longPressRunnable;
    /**
     * Set by the delayed long-press runnable and read by the ACTION_MOVE branch of
     * onInterceptTouchEvent.
     */
    private boolean longPressTriggered = false;
    private PopupWindow pastePopup;


    //分割线宽度
    private int dividerWidth;
    //底边线宽度
    private int lineStrokeWidth;

    private int textSize;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index: 0 is the length, 1 the divider width (default 8dp), 2 the
        // underline stroke (default 2dp), and 4 the text size in pixels (default 12).
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.VericationCodeInput);
        codeLength = array.getInt(0, 4);
        dividerWidth = (int) array.getDimension(1, dpToPx(8));
        lineStrokeWidth = (int) array.getDimension(2, dpToPx(2));
        textSize = array.getDimensionPixelSize(4, 12);
        array.recycle();

        // Attributes must be read first, because initPaint uses lineStrokeWidth and initChildViews
        // uses codeLength, dividerWidth and textSize.
        initPaint();
        initChildViews();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void startLongPressDetection(final MotionEvent event) {
        // A pending runnable from an earlier down is removed below, so only one long-press check
        // is ever queued.
        longPressTriggered = false;
        if (handler == null) {
            handler = new Handler();
        }
        if (longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
        }
        // Keeps its own copy of the event, because the passed event belongs to the caller. The
        // runnable recycles the copy after replaying it.
        final MotionEvent downEvent = MotionEvent.obtain(event);
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressTriggered = true;
                // Rewrites a copy of the captured down event as a move so onInterceptTouchEvent
                // takes its long-press branch.
                downEvent.setAction(MotionEvent.ACTION_MOVE);
                onInterceptTouchEvent(downEvent);
                onTouchEvent(downEvent);
                downEvent.recycle();
            }
        };
        // Fires after the platform long-press timeout unless cancelLongPressDetection runs first.
        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineStrokeWidth);
    }

    private void initChildViews() {
        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // The divider is a transparent shape that only adds dividerWidth of space between fields.
        ShapeDrawable dr = new ShapeDrawable();
        dr.setIntrinsicWidth(dividerWidth);
        dr.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.transparent));
        setDividerDrawable(dr);
        for (int i = 0; i < codeLength; i++) {
            EditText editText = new CodeEditText(getContext());
            // A width of 0 with weight 1 splits the row equally among the fields.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            editText.setKeyListener(new AlphanumericKeyListener(InputType.TYPE_CLASS_TEXT));
            editText.setOnKeyListener(this);
            editText.setTextColor(Color.parseColor("#7F8697"));
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            // The one-character limit is what lets setText and the listeners treat each field as
            // exactly one code position.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setMaxEms(1);
            editText.setBackground(null);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Consumes every touch on a field and only calls the item-click listener. This runs
            // for each touch event the field receives, not once per tap.
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                    return true;
                }
            });
            KeyboardUtils.disableSoftInput(editText);
            // Ids equal the position index, from 0 to codeLength - 1.
            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(this);
            addView(editText, i);
        }
        // Without this, a layout with no background skips onDraw and the underlines would not
        // appear.
        setWillNotDraw(false);
    }

    private void showPastePopup() {
        // The popup is built once and reused on later long presses.
        if (pastePopup == null) {
            View popup = View.inflate(getContext(), R.layout.view_login_copy_popup_window, null);
            pastePopup = new PopupWindow(popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            pastePopup.setBackgroundDrawable(new ColorDrawable(0));
            pastePopup.setFocusable(false);
            pastePopup.setOutsideTouchable(true);
            popup.findViewById(R.id.tv_paste).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从剪贴板管理器中获取内容
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null && clipboard.hasPrimaryClip()) {
                        // Only the first clip item is used. setText ignores it unless its length
                        // equals codeLength.
                        String text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getContext()).toString();
                        VerificationCodeInput.this.setText(text);
                        pastePopup.dismiss();
                    } else {
                        pastePopup.dismiss();
                    }

                }
            });
        }
        int[] pos = new int[2];
        // Requires a focused field; onInterceptTouchEvent checks for one before calling.
        getCurrentFocus().getLocationInWindow(pos);
        pastePopup.showAtLocation(getCurrentFocus(), Gravity.NO_GRAVITY, pos[0], pos[1] - getResources().getDimensionPixelOffset(R.dimen.accurate_40dp));
    }

    private void cancelLongPressDetection() {
        if (handler != null && longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
        }
        // Dropping the handler makes the next down create a new one.
        handler = null;
        longPressRunnable = null;
    }

    private void handleDelete() {
        // With an empty focused field, deletes the last filled field instead. Example: "1" and "2"
        // in fields 0 and 1 with focus on empty field 2 clears field 1 and focuses it.
        EditText editText = getCurrentFocus();
        if (editText != null) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                clearPreviousChar();
            } else {
                editText.setText("");
            }
            // Notified here because afterTextChanged only notifies for non-empty text, so a clear
            // would otherwise go unreported.
            notifyVerificationChange();
        }
    }

    private void focusEmptyChild() {
        // Focuses the first empty field, or the last field when all are filled. Example: "1", "2",
        // "", "" focuses index 2.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText childAt = (EditText) getChildAt(i);
            Editable text = childAt.getText();
            if (text.length() < 1 || i == childCount - 1) {
                // The first field gets START gravity only while it is the one chosen; choosing any
                // later field puts it back to CENTER.
                if (i == 0) {
                    childAt.setGravity(Gravity.START);
                } else {
                    ((EditText) getChildAt(0)).setGravity(Gravity.CENTER);
                }
                // The new listener carries the current inputType, so the keyboard type follows
                // whether the last character typed was a digit.
                childAt.setKeyListener(new AlphanumericKeyListener(inputType));
                childAt.requestFocus();
                break;
            }
        }
    }

    private void notifyVerificationChange() {
        // Joins the leading filled fields and stops at the first empty one. incomplete stays true
        // only when every field has a character. Example: "A", "B", "", "D" gives
        // onCodeIncomplete("AB").
        StringBuilder sb = new StringBuilder();
        boolean incomplete = true;
        for (int i = 0; i < codeLength; i++) {
            String code = ((EditText) getChildAt(i)).getText().toString();
            if (code.length() != 0) {
                sb.append(code);
            } else {
                incomplete = false;
                break;
            }
        }
        if (verificationListener != null) {
            if (incomplete) {
                verificationListener.onCodeComplete(sb.toString());
            } else {
                verificationListener.onCodeIncomplete(sb.toString());
            }
        }
    }

    //清除前一个字符串
    private void clearPreviousChar() {
        // Scans from the last field backwards and clears the last one holding a character, so gaps
        // before it are left as they are.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText childAt = (EditText) getChildAt(i);
            Editable text = childAt.getText();
            if (text.length() == 1) {
                childAt.setText("");
                childAt.setKeyListener(new AlphanumericKeyListener(inputType));
                childAt.requestFocus();
                break;
            }
        }
    }


    public void clearAll(boolean focus) {
        // Clearing does not notify the verification listener, because afterTextChanged only
        // notifies for non-empty text.
        for (int i = 0; i < codeLength; i++) {
            EditText childAt = (EditText) getChildAt(i);
            childAt.setText("");
            if (i == 0 && focus) {
                childAt.requestFocus();
            }
        }
    }

    @Override
    public boolean handlesDelete() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            // Each field holds at most one character, so this is true only for a single digit.
            // Example: "7" selects NUMBER and "a" selects TEXT.
            if ("0123456789".contains(s.toString())) {
                inputType = InputType.TYPE_CLASS_NUMBER;
            } else {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
        }
        // Runs on every change, including clears, so focus always moves to the first empty field.
        focusEmptyChild();
        if (s.length() != 0) {
            //发送切换事件
            notifyVerificationChange();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onDelete() {
        handleDelete();
    }

    public void requestInputFocus() {
        focusEmptyChild();
        EditText editText = getCurrentFocus();
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            focusEmptyChild();
        }
    }

    public EditText getCurrentFocus() {
        // Returns null when no child has focus or the focused child is not an EditText.
        View childAt = getFocusedChild();
        if (childAt instanceof EditText) {
            return (EditText) childAt;
        }
        return null;
    }

    @Override
    public EditText getTarget() {
        return getCurrentFocus();
    }


    /**
     * 返回编辑框中完整的字符串，不完整时为空字符串
     */
    public String getText() {
        // Uses the same scan as notifyVerificationChange but returns "" unless every field is
        // filled.
        StringBuilder sb = new StringBuilder();
        boolean incomplete = true;
        for (int i = 0; i < codeLength; i++) {
            String code = ((EditText) getChildAt(i)).getText().toString();
            if (code.length() != 0) {
                sb.append(code);
            } else {
                incomplete = false;
                break;
            }
        }
        return incomplete ? sb.toString() : "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        int y = getMeasuredHeight();
        for (int i = 0; i < childCount; i++) {
            canvas.save();
            View childAt = getChildAt(i);
            int viewWidth = childAt.getMeasuredWidth();
            // Each segment is centered on the bottom stroke, runs from the child's left edge
            // across its measured width, and leaves gaps at the dividers.
            float viewHeight = y - lineStrokeWidth / 2;
            int childL = childAt.getLeft();
            canvas.drawLine(childL, viewHeight, childL + viewWidth, viewHeight, linePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Returns false so the fields still receive the touch while the long-press timer runs.
            case MotionEvent.ACTION_DOWN:
                longPressTriggered = false;
                startLongPressDetection(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // After the timer fires, moves are intercepted and the popup is shown when a field
                // has focus.
                if (longPressTriggered) {
                    if (getCurrentFocus() != null) {
                        showPastePopup();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                cancelLongPressDetection();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPressDetection();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean bool = false;
        // Only a delete from the focused field is consumed. Both down and up are swallowed, but
        // only the down clears a character.
        if (v instanceof EditText && keyCode == KeyEvent.KEYCODE_DEL && v == getCurrentFocus()) {
            bool = true;
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    handleDelete();
                    break;
            }
        }
        return bool;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A single shader spans the whole row, so each field's segment shows its own slice of one
        // gradient.
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), lineStrokeWidth, gradientColors, null, Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public void setBottomLineGradientColor(int... colors) {
        // Colors are read when the shader is built here and in onSizeChanged.
        gradientColors = colors;
        // Before layout the measured width is 0; onSizeChanged rebuilds the shader once the size
        // is known.
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), lineStrokeWidth, gradientColors, null, Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to each field so input is blocked along with the container.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText childAt = (EditText) getChildAt(i);
            childAt.setEnabled(enabled);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnVerificationChangeListener(OnVerificationChangeListener listener) {
        this.verificationListener = listener;
    }

    public void setText(String content) {
        // Input of any other length is ignored. Example: with 4 fields, "12345" changes nothing.
        // Each field's setText triggers afterTextChanged and a listener notification.
        if (content.length() == codeLength) {
            for (int i = 0; i < codeLength; i++) {
                EditText editText = (EditText) getChildAt(i);
                editText.setText(content.substring(i, i + 1));
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick();
    }

    public static interface OnVerificationChangeListener {
        public void onCodeComplete(String code);

        public void onCodeIncomplete(String code);
    }
}
