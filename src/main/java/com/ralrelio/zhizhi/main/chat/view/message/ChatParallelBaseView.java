/*
 * Draws a parallel-message bubble on top of the base bubble. Each bind derives a status from the
 * content's chosen and expired flags and shows a received, chosen, expired or waiting view. While
 * waiting, a self-rescheduling animation alternates between the first and second frames until the
 * message is chosen or expires, and selectedIndex records which is playing. Tapping a waiting
 * message received from someone else sends that index to the server, whose content is saved as a
 * draft and posted on EventBus; tapping a received self-sent message deletes the local copy and
 * posts an expand event.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelMessage;
import com.ralrelio.zhizhi.model.chat.ChooseParallelMessageModel;
import com.ralrelio.zhizhi.model.event.im.UpdateParallelMessageEvent;
import com.ralrelio.zhizhi.model.event.im.UpdateParallelMessageExpandEvent;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 平行视界消息气泡
 */
public class ChatParallelBaseView extends ChatMessageBaseView {

    @BindView(R.id.anim_view)
    View anim_view;//平行时空动画
    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * -1 until bound; 101 chosen and self-sent but not expanded, 102 chosen otherwise, 103
     * waiting, 104 expired. Only 101 and 103 react to taps.
     */
    private int status = -1;
    /**
     * Index of the animation last started, 1 or 2. It stays 0 until the first delayed frame runs,
     * and submitChoice sends 1 while it is 0, matching the static first frame.
     */
    private int selectedIndex = 0;
    private int STAGE_WAITING = 1;
    private int STAGE_RESULT = 2;
    /**
     * 0 until a result or waiting view is first shown, then STAGE_WAITING or STAGE_RESULT. At 0
     * the first animation starts after 500 ms, otherwise at once.
     */
    private int stage = 0;

    /**
     * Shows the static first frame for the index when nothing has played yet or the content is
     * chosen, then starts the matching animation unless the content has expired by the time the
     * runnable runs. Any index other than 1 picks the second animation.
     */
    private void playAnimation(final int index) {
        if (stage == 0 || ((ParallelMessage) message.getMsgContent()).isChosen()) {
            if (index == 1) {
                anim_view.setBackgroundResource(R.drawable.image_pxsk_huang_001);
                ivText.setImageResource(R.drawable.image_diyishikong);
            } else {
                anim_view.setBackgroundResource(R.drawable.image_pxsk_lan_001);
                ivText.setImageResource(R.drawable.image_diershikong);
            }
        }

        anim_view.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads message when the runnable runs, so after a rebind it checks the new
                // message's content.
                if (message.getMsgContent() instanceof ParallelMessage && !((ParallelMessage) message.getMsgContent()).isExpire()) {
                    if (index == 1) {
                        selectedIndex = 1;
                        anim_view.setBackgroundResource(R.drawable.anim_first_parallel);
                        ivText.setImageResource(R.drawable.image_diyishikong);
                    } else {
                        selectedIndex = 2;
                        anim_view.setBackgroundResource(R.drawable.anim_second_parallel);
                        ivText.setImageResource(R.drawable.image_diershikong);
                    }
                    ((AnimationDrawable) anim_view.getBackground()).start();
                }
            }
        }, stage == 0 ? 500 : 0);
    }

    //recursive1：是否进入下一轮等待 recursive2：正在播放第一个平行时空还是第二个之间等待
    private void startWaitingAnim(final boolean recursive1, final int recursive2) {
        // Example from stage 0: frame 1 starts at 500 ms, frame 2 at 5500 ms and frame 1 again at
        // 10500 ms, each run scheduling the next with a 5000 ms delay. The chain stops at the
        // first run that finds the content chosen, expired or no longer a ParallelMessage.
        if (stage == 0) {
            anim_view.setBackgroundResource(R.drawable.image_pxsk_huang_001);
            ivText.setImageResource(R.drawable.image_diyishikong);
        }
        anim_view.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.getMsgContent() instanceof ParallelMessage && !((ParallelMessage) message.getMsgContent()).isChosen() && !((ParallelMessage) message.getMsgContent()).isExpire()) {
                    if (recursive2 == 1) {
                        selectedIndex = 1;
                        anim_view.setBackgroundResource(R.drawable.anim_first_parallel);
                        ivText.setImageResource(R.drawable.image_diyishikong);
                    } else {
                        selectedIndex = 2;
                        anim_view.setBackgroundResource(R.drawable.anim_second_parallel);
                        ivText.setImageResource(R.drawable.image_diershikong);
                    }
                    ((AnimationDrawable) anim_view.getBackground()).start();
                    startWaitingAnim(true, recursive2 == 1 ? 2 : 1);
                }
            }
        }, recursive1 ? 5000 : stage == 0 ? 500 : 0);
    }

    private void showReceivedView() {
        // Called before stage becomes STAGE_RESULT, so playAnimation still uses the previous stage
        // for its delay; showChosenView does the same.
        this.playAnimation(((ParallelMessage) message.getMsgContent()).getChooseIndex());
        stage = STAGE_RESULT;
        tvTips.setText("已接收");
        tvTips.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
    }

    private void showChosenView() {
        this.playAnimation(((ParallelMessage) message.getMsgContent()).getChooseIndex());
        stage = STAGE_RESULT;
        tvTips.setText("已接收");
        tvTips.setVisibility(VISIBLE);
        tvContent.setText(((ParallelMessage) message.getMsgContent()).getContent());
        tvContent.setVisibility(VISIBLE);
    }

    private void showWaitingView() {
        // Starts the loop only when not already waiting, so rebinding a waiting message does not
        // add a second chain of runnables.
        if (stage != STAGE_WAITING) {
            this.startWaitingAnim(false, 1);
            stage = STAGE_WAITING;
        }
        tvTips.setVisibility(GONE);
        tvContent.setVisibility(GONE);
    }

    private void showExpiredView() {
        // Leaves stage unchanged; a running waiting chain ends on its next run once the content
        // reports expired.
        anim_view.setBackgroundResource(R.drawable.image_diyishikongxiaoxi);
        ivText.setImageResource(R.drawable.image_dpingxingshikong);
        tvTips.setText("已过期");
        tvTips.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
    }

    public ChatParallelBaseView(Context context) {
        super(context);
    }

    @OnClick({R.id.rl_container})
    void clickMessage() {
        // Statuses 102, 104 and -1 ignore taps. For 103 the sender gets only the expired view or a
        // waiting toast, while the receiver submits a choice unless the message has expired.
        switch (status) {
            case 101: {
                this.expandMessage();
                break;
            }
            case 103: {
                ParallelMessage message = (ParallelMessage) this.message.getMsgContent();
                if (this.message.isSelfSend()) {
                    if (message.isExpire()) {
                        this.showExpiredView();
                        break;
                    }
                    ToastUtils.getInstance().showToast(getContext(), "等待对方接收中 暂时无法查看");
                } else {
                    if (!message.isExpire()) {
                        this.submitChoice();
                    } else {
                        this.showExpiredView();
                    }
                }
                break;
            }
        }
    }

    //回复消息给服务器
    private void submitChoice() {
        // Captured so the saved draft and the event carry the index and message that were sent,
        // even if the animation switches or the view is bound to another message during the request.
        final int choiceIndex = this.selectedIndex == 0 ? 1 : this.selectedIndex;
        final String messageId = message.getId();
        Map<String, Object> params = new HashMap<>();
        // choose_index is 1 or 2, never 0.
        params.put("choose_index", choiceIndex);
        params.put("parallel_id", ((ParallelMessage) message.getMsgContent()).getParallelId());
        params.put("message_id", messageId);
        HttpClient.getInstance().create(ApiService.class).chooseParallelMessage(params).setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<ChooseParallelMessageModel>() {
            @Override
            public void onSuccess(ChooseParallelMessageModel model) {
                // The stored draft and the event are both keyed by the captured message id and
                // carry the server's content with the submitted index.
                ImManager.getInstance().saveDraft(messageId, model.getContent(), choiceIndex);
                EventBus.getDefault().post(new UpdateParallelMessageEvent(messageId, model.getContent(), choiceIndex));
            }
        }).execute();
    }

    //展开消息，删除平行消息数据
    private void expandMessage() {
        // The local message is removed by id before the event announcing the expansion is posted.
        ImManager.getInstance().deleteMessageById(this.message.getId());
        EventBus.getDefault().post(new UpdateParallelMessageExpandEvent(this.message.getId()));
    }

    private void setParallelStatus(ParallelMessage message) {
        // Chosen is checked before expiry, so a chosen message never shows the expired view.
        if (message.isChosen()) {
            tvTips.setText("已接收");
            if (this.message.isSelfSend() && !message.isExpand()) {
                status = 101;
                this.showReceivedView();
            } else {
                status = 102;
                this.showChosenView();
            }
        } else if (message.isExpire()) {
            status = 104;
            this.showExpiredView();
        } else {
            status = 103;
            this.showWaitingView();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Content of any other type leaves status and the parallel views as they were.
        if (this.message.getMsgContent() instanceof ParallelMessage) {
            ParallelMessage message = (ParallelMessage) this.message.getMsgContent();
            setParallelStatus(message);
        }
    }


}
