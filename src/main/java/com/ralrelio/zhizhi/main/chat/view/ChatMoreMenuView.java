/*
 * Menu view whose report button forwards clicks to an optional OnReportListener. ButterKnife wires
 * the click method through its annotation.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.ralrelio.zhizhi.R;

public class ChatMoreMenuView extends RelativeLayout {

    private OnReportListener listener;

    public void setUserPageMoreListener(OnReportListener listener) {
        this.listener = listener;
    }

    public interface OnReportListener {
        void onReport();
    }

    @OnClick(R.id.btn_report)
    void clickReport() {
        // Clicks that come before a listener is set are ignored.
        if (listener != null) {
            listener.onReport();
        }
    }

    protected ChatMoreMenuView() {
        super(null);
    }
}
