/*
 * Dialog that shows a received message: showMessage fills the bound nickname, tip and content
 * views, so it must run after binding; the back button or a touch outside closes it.
 */
package com.ralrelio.zhizhi.main.friend;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseDialog;

public class ParallelMessageDialog extends BaseDialog {

    private Context context;
    @BindView(R.id.tv_nickname)
    TextView tvName;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_parallel_message;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Uses the ZZDialog theme and keeps the given context.
     */
    public ParallelMessageDialog(Context context) {
        this(context, R.style.ZZDialog);
        this.context = context;
    }

    public ParallelMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public void showMessage(String nickName, int type, String content) {
        tvName.setText(nickName);
        // Type 1 selects the first tip text; any other value selects the second.
        tvTips.setText(type == 1 ? "已收到第一时空消息" : "已收到第二时空消息");
        tvContent.setText(content);
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back press and outside touches close the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
