/*
 * Shows an emotion message as a sized GIF and opens a dialog for the custom emoticon on tap.
 * initView reads the width and height from the EmotionMessage, sizes ivEmotion through
 * resizeEmotion, and loads host, path and file joined into one address. A tap reaches
 * clickEmotion, which asks the EmotionClickListener whether the dialog may open. While attached to
 * a window, the view listens on the default EventBus and closes its dialog when its own message is
 * recalled.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.CustomEmotionMessage;
import com.ralrelio.zhizhi.im.model.messageContent.EmotionMessage;
import com.ralrelio.zhizhi.main.chat.AddEmotionDialog;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.view.ZZImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatEmotionBaseView extends ChatMessageBaseView {
    @BindView(R.id.iv_emotion)
    public ZZImageView ivEmotion;
    private AddEmotionDialog addEmotionDialog;
    /**
     * Optional. While it is null, clickEmotion never opens the dialog.
     */
    private EmotionClickListener emotionClickListener;

    public ChatEmotionBaseView(@NonNull Context context) {
        this(context, null);
    }

    public ChatEmotionBaseView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatEmotionBaseView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ivEmotion must already be bound when the super constructor returns, or this call hits a
        // null field. Long clicks go to this view, which handles them through the base class.
        ivEmotion.setOnLongClickListener(this);
    }

    public void setSelectMode(boolean mode) {

    }

    public void clearState() {

    }

    @OnClick(R.id.iv_emotion)
    void clickEmotion() {
        // Each allowed tap builds a new dialog and replaces the stored one, so dismissDialog
        // reaches only the latest. The content is cast to CustomEmotionMessage, so it must be of
        // that type whenever the listener allows the dialog.
        if (null != emotionClickListener && emotionClickListener.canShowDialog()) {
            addEmotionDialog = new AddEmotionDialog(getContext(), R.style.ZZDialog);
            addEmotionDialog.show();
            addEmotionDialog.showEmotion(CustomEmotionMessage
                    .convertToCustomEmoticonEntity(((CustomEmotionMessage) getMessage().getMsgContent())));
        }
    }

    /**
     * 调整表情大小
     */
    private void resizeEmotion(int originW, int originH) {
        // Sizes are compared with pixel dimensions. If both sides are under 140dp and over 44dp,
        // the natural size is kept. If both are under 140dp but one side is at most 44dp, the
        // shorter side becomes 44dp and the other scales, e.g. 30x60 gives 44x88, with the longer
        // side capped at 140dp. Otherwise the longer side becomes 140dp and the other scales, so a
        // 2:1 image gets 140dp by 70dp.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivEmotion.getLayoutParams();
        if (originW < getResources().getDimensionPixelOffset(R.dimen.accurate_140dp) && originH < getResources().getDimensionPixelOffset(R.dimen.accurate_140dp)) {
            if (originW > getResources().getDimensionPixelOffset(R.dimen.accurate_44dp) && originH > getResources().getDimensionPixelOffset(R.dimen.accurate_44dp)) {
                layoutParams.width = originW;
                layoutParams.height = originH;
            } else {
                // The > 0 checks keep the divisions below from dividing by zero. A zero side falls
                // to the 44dp square, and so does a square image below 44dp. For example, 0x30
                // gives 44dp by 44dp.
                if (originW > originH && originH > 0) {
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                    layoutParams.width = layoutParams.height * originW / originH;
                    if (layoutParams.width > getResources().getDimensionPixelOffset(R.dimen.accurate_140dp)) {
                        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
                        layoutParams.height = layoutParams.width * originH / originW;
                    }
                } else if (originW < originH && originW > 0) {
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                    layoutParams.height = layoutParams.width * originH / originW;
                    if (layoutParams.height > getResources().getDimensionPixelOffset(R.dimen.accurate_140dp)) {
                        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
                        layoutParams.width = layoutParams.height * originW / originH;
                    }
                } else {
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_44dp);
                }
            }
        } else {
            // At least one side is 140dp or more here. Integer division rounds down, so a 300x100
            // image gets 140dp of width and a third of that as height. A square image gets 140dp
            // by 140dp.
            if (originW > originH) {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
                layoutParams.height = layoutParams.width * originH / originW;
            } else if (originW < originH) {
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
                layoutParams.width = layoutParams.height * originW / originH;
            } else {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
            }
        }
        ivEmotion.setLayoutParams(layoutParams);
    }

    private void dismissDialog() {
        // Null-safe because no dialog exists before the first allowed tap. The reference is kept
        // after dismissing.
        if (addEmotionDialog != null) addEmotionDialog.dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        // Only EmotionMessage content is sized and loaded. Any other content leaves ivEmotion as
        // it was.
        if (message.getMsgContent() instanceof EmotionMessage) {
            EmotionMessage emotionMessage = (EmotionMessage) message.getMsgContent();
            resizeEmotion(emotionMessage.getWidth(), emotionMessage.getHeight());
            ivEmotion.loadGifImage(emotionMessage.getHost() + emotionMessage.getPath() + emotionMessage.getFile());
        }
    }

    public ZZMessage getMessage() {
        return message;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached view stops receiving
        // recall events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageRecallEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN. Only a recall whose id matches this
        // view's message closes the dialog.
        if (TextUtils.equals(message.getId(), event.getMessage().getId())) {
            dismissDialog();
        }
    }

    @Override
    public void setData(ZZMessage data) {
        super.setData(data);
    }

    public void setOnEmotionClickListener(EmotionClickListener listener) {
        this.emotionClickListener = listener;
    }

    public interface EmotionClickListener {
        /**
         * Returning false suppresses the dialog for that tap.
         */
        boolean canShowDialog();
    }
}
