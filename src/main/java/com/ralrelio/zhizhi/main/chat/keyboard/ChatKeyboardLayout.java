/*
 * Drives a chat input bar that switches between the soft keyboard, an emoticon panel, a multimedia
 * panel and a press-to-talk voice button. Clicks on the voice, face and multimedia buttons call
 * showFuncView or hideKeyboard, which toggle the FuncLayout panels and the soft keyboard. Keyboard
 * open and close callbacks refresh the face and more icons through updateFuncIcons. The emoticon
 * pager, tool bar and indicator are kept in step through the callbacks they send here. Text typed
 * before switching to voice is held in beforeEditable and put back when the user returns to text
 * or opens either panel.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.chat.EmotionShopActivity;

import java.util.ArrayList;

/**
 * 聊天输入键盘的view.
 */
public class ChatKeyboardLayout extends SoftKeyboardLayout implements View.OnClickListener, View.OnTouchListener, EmoticonsEditText.OnBackKeyClickListener, EmoticonsFuncView.OnPageChangeListener, EmoticonsToolBarView.OnToolBarItemClickListener, BaseIndicatorView.OnIndicatorScrollListener, FuncLayout.OnFuncChangeListener {

    protected ImageButton voiceBtn;
    protected TextView btnVoiceText;
    protected EmoticonsEditText etChat;
    protected ImageButton btnSend;
    protected ImageButton faceBtn;
    protected ImageView moreBtn;
    protected RelativeLayout bottomLayout;
    protected FuncLayout emotionLayout;
    protected EmoticonsFuncView funcView;
    protected EmoticonsCustomIndicatorView customIndicator;
    protected EmoticonsToolBarView toolBar;
    private LinearLayout viewBg;
    /**
     * Set when a soft close request hides the panel, so that the next BACK key is swallowed once
     * and the flag is cleared.
     */
    protected boolean softCloseRequested;
    private SoftCloseListener softCloseListener;
    private View.OnTouchListener voiceTouchListener;
    private PermissionChecker permissionChecker;
    /**
     * Holds the input's Editable taken when switching to voice mode; every path back to text
     * restores it and then clears it.
     */
    private Editable beforeEditable;

    protected ChatKeyboardLayout() {
        super(null, null);
    }

    @Override
    public void onKeyboardClosed() {
        // With no panel showing, a closed keyboard means the whole input is put away. Otherwise a
        // panel has taken the keyboard's place, so the icons are set for that panel's key.
        super.onKeyboardClosed();
        if (emotionLayout.isFuncHidden()) {
            hideKeyboard();
        } else {
            updateFuncIcons(emotionLayout.getCurrentFuncKey());
        }
        if (softCloseListener != null) {
            softCloseListener.onSoftClose();
        }
    }

    @Override
    public void onKeyboardOpened(int height) {
        super.onKeyboardOpened(height);
        emotionLayout.setVisibility(true);
        // Integer.MIN_VALUE matches no case in updateFuncIcons, so it falls to default and resets
        // both the face and more icons.
        updateFuncIcons(Integer.MIN_VALUE);
    }

    @Override
    public void addChildPageSet(int oldPosition, int newPosition, PageInfo pageInfo) {
        // Passes a page move inside one page set to the custom indicator so it follows the pager.
        customIndicator.onScrolled(oldPosition, newPosition, pageInfo);
    }

    @Override
    public void addPageSet(int position, PageInfo pageInfo) {
        // Sets the indicator to the given position within the page set reached by the pager.
        customIndicator.setCurrentPosition(position, pageInfo);
    }

    public void setEmoticonSet(final PageSetAdapter emoticonSet, int position) {
        if (emoticonSet != null) {
            final ArrayList<PageInfo> pageInfos = emoticonSet.getPageSetList();
            if (pageInfos != null) {
                // The tool bar is cleared before rebuilding so repeated calls don't stack buttons.
                // The fixed shop button comes first, then one button per page set in list order.
                toolBar.clearToolBtns();
                toolBar.addFixedToolBtn(R.drawable.btn_shuru_emoji_tianjia_normal, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EmotionShopActivity.class);
                        getContext().startActivity(intent);
                        // overridePendingTransition needs an Activity, so the slide animation is
                        // applied only when the context is one.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
                        }
                    }
                });
                for (PageInfo info : pageInfos) {
                    toolBar.addToolBtn(info);
                }
            }
        }
        // The adapter is set even when emoticonSet or its page list is null, in which case the
        // tool bar is left as it was.
        funcView.setAdapter(emoticonSet, position);
        // For a nonzero position, the page set at that index must exist and be an
        // EmoticonPageInfo, or the get or the cast throws. Position 0 leaves the pager on the page
        // it starts on.
        if (position != 0) {
            EmoticonPageInfo pageSet = (EmoticonPageInfo) funcView.getmPageSetAdapter().getPageSetList().get(position);
            funcView.setCurrentPageSet(pageSet);
        }
    }

    @Override
    public void onPageSetSelected(PageInfo pageSet) {
        // Highlights the tool button whose uuid matches the page set the pager moved to.
        toolBar.setToolBtnSelect(pageSet.getUuid());
    }

    @Override
    public void onSoftCloseRequest() {
        // Acts only while the function panel is visible. The flag makes dispatchKeyEvent consume
        // the BACK key that follows without hiding anything a second time.
        if (emotionLayout.isShown()) {
            softCloseRequested = true;
            hideKeyboard();
        }
    }

    @Override
    public void setFuncKey(int key) {
        emotionLayout.setFuncKey(key);
    }

    @Override
    public void setPageSet(PageInfo pageSet) {
        funcView.setCurrentPageSet(pageSet);
    }

    /**
     * Closes the soft keyboard, hides every function panel and resets the emoticon pager. It is
     * reached from BACK, soft close, a keyboard close with no panel up, and the switch to voice
     * mode.
     */
    public void hideKeyboard() {
        KeyboardUtils.closeSoftKeyboard(this);
        emotionLayout.hideAllFuncView();
        funcView.reset();
    }

    @Override
    public void scrollPage(int direct) {
        // The target is relative to the pager's current position; for example, current 3 with
        // direct -1 scrolls to 2.
        int d = funcView.currentPosition + direct;
        funcView.scrollToPosition(d, false);
    }

    protected void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
        faceBtn.setVisibility(VISIBLE);
    }

    @Override
    public void updateFuncIcons(int key) {
        // -3 changes nothing, and -2 sets only the face icon and leaves the more icon as it is. -1
        // gives the face button the same image that voice mode puts on the voice button, and any
        // other key, including Integer.MIN_VALUE, resets both icons.
        switch (key) {
            case -3:
                break;
            case -2: // 多媒体
                faceBtn.setImageResource(R.drawable.btn_biaoqing_normal);
                break;
            case -1: // 表情
                faceBtn.setImageResource(R.drawable.btn_jianpan_normal);
                moreBtn.setImageResource(R.drawable.btn_tianjiagengduo_normal);
                break;
            default:
                faceBtn.setImageResource(R.drawable.btn_biaoqing_normal);
                moreBtn.setImageResource(R.drawable.btn_tianjiagengduo_normal);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        switch (event.getKeyCode()) {
            // BACK is checked in order: a pending soft close is consumed first, then an open panel
            // is hidden. Only when neither applies does the key reach normal dispatch.
            case KeyEvent.KEYCODE_BACK:
                if (softCloseRequested) {
                    softCloseRequested = false;
                    return true;
                } else if (emotionLayout.isShown()) {
                    hideKeyboard();
                    // hide function view here.
                    return true;
                }
                result = super.dispatchKeyEvent(event);
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    @Override
    protected void onKeyboardHidden() {
        super.onKeyboardHidden();
        // showFuncView sets funcPending, so a keyboard hide caused by opening a panel leaves the
        // panels up. Any other hide closes them.
        if (!this.funcPending) {
            emotionLayout.hideAllFuncView();
        }
    }

    public void showFuncView(int key) {
        showBottomLayout();
        // Set before toggling, so that onKeyboardHidden keeps the panel if the toggle makes the
        // keyboard hide.
        funcPending = true;
        emotionLayout.toggleFuncView(key, isKeyboardShown(), etChat);
    }

    public Editable getBeforeEditable() {
        return beforeEditable;
    }

    public interface PermissionChecker {

        boolean hasPermission();

    }

    public interface SoftCloseListener {

        void onSoftClose();

    }

    public ImageButton getBtnSend() {
        return btnSend;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return funcView;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public LinearLayout getViewBg() {
        return viewBg;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_voice_text_switch) { // Voice / Text switch
            // Nothing happens unless a PermissionChecker is set and grants; with a null checker
            // the voice switch does nothing.
            if (permissionChecker != null && permissionChecker.hasPermission()) {
                // Voice mode is recognized by the press-to-talk button being visible, and this
                // branch returns to text.
                if (btnVoiceText.getVisibility() == View.VISIBLE) {
                    btnVoiceText.setVisibility(View.INVISIBLE);
                    voiceBtn.setImageResource(R.drawable.btn_yuyin_normal);
                    if (!TextUtils.isEmpty(beforeEditable)) {
                        etChat.setText(beforeEditable);
                        // Cleared after restoring so that no later path restores the same text
                        // again.
                        beforeEditable.clear();
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                    // The current Editable is kept before the field is emptied, so a later return
                    // to text can restore it.
                    beforeEditable = etChat.getText();
                    etChat.setText("");
                    voiceBtn.setImageResource(R.drawable.btn_jianpan_normal);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    btnVoiceText.setVisibility(View.VISIBLE);
                    faceBtn.setImageResource(R.drawable.btn_biaoqing_normal);
                }
            }
        } else if (i == R.id.btn_face) { // 显示表情view
            // Opening a panel also leaves voice mode and restores any held text, the same steps as
            // the voice-to-text branch above.
            showFuncView(-1);
            bottomLayout.setVisibility(View.VISIBLE);
            btnVoiceText.setVisibility(View.INVISIBLE);
            voiceBtn.setImageResource(R.drawable.btn_yuyin_normal);
            if (!TextUtils.isEmpty(beforeEditable)) {
                etChat.setText(beforeEditable);
                beforeEditable.clear();
            }
        } else if (i == R.id.btn_multimedia) { // 显示多媒体view
            showFuncView(-2);
            bottomLayout.setVisibility(View.VISIBLE);
            btnVoiceText.setVisibility(View.INVISIBLE);
            voiceBtn.setImageResource(R.drawable.btn_yuyin_normal);
            if (!TextUtils.isEmpty(beforeEditable)) {
                etChat.setText(beforeEditable);
                beforeEditable.clear();
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (voiceTouchListener != null) {
            // The listener's return value is ignored, and false is always returned, so the touched
            // view's own handling still runs.
            voiceTouchListener.onTouch(view, motionEvent);
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The cast requires the context to be an Activity. In full screen, focus requests from
        // children are dropped.
        if (!KeyboardUtils.isFullScreen((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refuses focus in full screen and otherwise defers to the default; the context must be an
        // Activity.
        return !KeyboardUtils.isFullScreen((Activity) getContext()) && super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnCheckPermissionListener(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    public void setOnSoftCloseListener(SoftCloseListener softCloseListener) {
        this.softCloseListener = softCloseListener;
    }

    /**
     * @param onTouchListener nullable
     */
    public void setVoiceBtnOnTouchListener(OnTouchListener onTouchListener) {
        this.voiceTouchListener = onTouchListener;
    }

    public void setVoiceStatus(int status) {
        // Statuses 0 and 2 show the press prompt, and 1 shows the release prompt on a different
        // background; any other status is ignored.
        switch (status) {
            case 0:
            case 2:
                btnVoiceText.setText("按住说话");
                btnVoiceText.setBackgroundResource(R.drawable.shape_rect_circle_deep_gray);
                break;
            case 1:
                btnVoiceText.setText("松开结束");
                btnVoiceText.setBackgroundResource(R.drawable.shape_rect_circle_deep_gray2);
                break;
            default:
                break;
        }
    }

    public void setAdapter(PageSetAdapter adapter) {
        // Position 0 skips the page-set lookup in setEmoticonSet.
        setEmoticonSet(adapter, 0);
    }
}
