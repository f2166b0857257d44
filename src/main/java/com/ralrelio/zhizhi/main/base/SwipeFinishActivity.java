/*
 * Activity base that closes itself when the user drags its content down past the
 * TopToBottomFinishLayout threshold. Every subclass layout needs a view with id
 * top_to_bottom_finish_layout, because onCreate casts it and sets a listener on it without a null
 * check.
 */
package com.ralrelio.zhizhi.main.base;

import android.os.Bundle;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.view.TopToBottomFinishLayout;

public abstract class SwipeFinishActivity extends BaseActivity {

    protected TopToBottomFinishLayout finishLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishLayout = (TopToBottomFinishLayout) findViewById(R.id.top_to_bottom_finish_layout);
        finishLayout.setOnFinishListener(new TopToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

}
