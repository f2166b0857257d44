/*
 * Renders a chat item saying that the message's sender has received a parallel message of one of
 * two kinds, with only the kind's label colored. setData passes the choose index from a
 * ParallelChooseMessage to setParallelChooseContent, which builds the spanned text and puts a
 * click listener on it. A tap that passes the click throttle, and the host's OperateCallback
 * check, requests the chosen content by parallel id. On success it opens a ParallelMessageDialog
 * with the display name, the index and the returned content.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelChooseMessage;
import com.ralrelio.zhizhi.main.friend.ParallelMessageDialog;
import com.ralrelio.zhizhi.model.chat.GetChosenParallelMessageModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.ClickThrottle;

import java.util.HashMap;
import java.util.Map;

public class ChatParallelChooseView extends ChatMessageItemView implements View.OnClickListener {
    @BindView(R.id.content_text)
    TextView tvContent;

    /**
     * Set through setOnOperateListener; while it is null, taps on the text are ignored.
     */
    private OperateCallback operateCallback;

    public ChatParallelChooseView(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.view_chat_parallel_choose_item;
    }

    /**
     * A type of 1 selects the first label; every other value, such as 0 or 2, selects the second
     * label.
     */
    private void setParallelChooseContent(final int type) {

        // A non-empty remark takes priority over the nickname; message.getUser() and its user info
        // must be non-null here.
        String name;
        if (!TextUtils.isEmpty(message.getUser().getRemark())){
            name = message.getUser().getRemark();
        } else {
            name = message.getUser().getUserInfo().getNickName();
        }

        String showText = name + "已收到  ";

        ForegroundColorSpan violetSpan = new ForegroundColorSpan(Color.parseColor("#FFFFB96C"));

        // The text is the name, then the received suffix with two trailing spaces, then the kind
        // label.
        SpannableString spanText = new SpannableString(showText + (type == 1 ? "第一时空消息" : "第二时空消息"));

        // The span starts at showText.length(), so only the label is colored. For example, a
        // two-character name gives 2 + 5 = 7, and the span covers index 7 to the end.
        spanText.setSpan(violetSpan, showText.length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(spanText);

        // A new listener is installed on each call and replaces the previous one, capturing this
        // binding's name and type.
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // The host decides whether tapping is allowed; a missing callback counts as
                // disabled.
                if (operateCallback == null || !operateCallback.isEnabled()) {
                    return;
                }
                Map<String, Object> maps = new HashMap<>();
                // The cast is safe only because setData calls this method just for
                // ParallelChooseMessage content.
                maps.put("parallel_id", ((ParallelChooseMessage) message.getMsgContent()).getParallelId());
                HttpClient.getInstance().create(ApiService.class)
                        .getChosenParallelMessage(maps)
                        .setShowLoading(false)
                        .setSuccessListener(new ApiRequest.SuccessListener<GetChosenParallelMessageModel>() {
                            @Override
                            public void onSuccess(GetChosenParallelMessageModel ret) {
                                // Only a success listener is attached, so a failed request opens
                                // no dialog.
                                ParallelMessageDialog parallelMessageDialog = new ParallelMessageDialog(getContext());
                                parallelMessageDialog.show();
                                parallelMessageDialog.showMessage(name, type, ret.getContent());

                            }
                        }).execute();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setData(ZZMessage msg) {
        super.setData(msg);
        // Other content types leave the text and its listener as any earlier call left them.
        if (msg.getMsgContent() instanceof ParallelChooseMessage) {
            setParallelChooseContent(((ParallelChooseMessage) msg.getMsgContent()).getChooseIndex());
            setOnClickListener(this);
        }
    }

    public void setOnOperateListener(OperateCallback operateListener) {
        this.operateCallback = operateListener;
    }

    /**
     * The host implements this to switch opening the parallel message on or off at tap time.
     */
    public interface OperateCallback {
        boolean isEnabled();
    }
}
