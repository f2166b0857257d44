/*
 * Screen that shows one piece of text passed in by the launching intent and closes when its back
 * button is tapped. The layout comes from getLayoutResId, and the matching view binding fills
 * tvResult.
 */
package com.ralrelio.zhizhi.main.friend;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;

public class CodeResultActivity extends BaseActivity {
    @BindView(R.id.tv_result)
    TextView tvResult;

    private String resultContent = "此二维码无效";

    @OnClick(R.id.btn_back)
    void clickBackBtn() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_code_result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The string from the intent's extraResultContent extra replaces the field's initial value
        // before it is shown.
        resultContent = getIntent().getStringExtra("extraResultContent");
        tvResult.setText(resultContent);
    }
}
