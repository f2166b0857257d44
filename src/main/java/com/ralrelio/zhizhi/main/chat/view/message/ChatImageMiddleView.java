/*
 * Image bubble on the middle image layout. It shows a percentage label and a shade over the image
 * while an upload is in progress.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;

public class ChatImageMiddleView extends ChatImageBaseView {
    @BindView(R.id.upload_pregress_text)
    public TextView progressText;
    @BindView(R.id.view_shade_loading)
    View shadeLoadingView;

    public ChatImageMiddleView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // A sent status of 0 counts as finished. Progress 100 then hides any shade and label left
        // over from an earlier state.
        if (message.getSentStatus() == 0) {
            updateProgress(100);
        }
    }


    @Override
    public void updateProgress(int progress) {
        super.updateProgress(progress);
        // Only exactly 100 hides the overlay. A value of 45 shows the shade with the text 45%.
        if (progress == 100) {
            progressText.setVisibility(GONE);
            shadeLoadingView.setVisibility(GONE);
        } else {
            shadeLoadingView.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            progressText.setText(progress + "%");
        }
    }

    @Override
    void showFailed() {
        progressText.setVisibility(GONE);
        shadeLoadingView.setVisibility(GONE);
    }

    @Override
    protected int getResId() {
        return R.layout.view_item_chat_image_message_middle;
    }
}
