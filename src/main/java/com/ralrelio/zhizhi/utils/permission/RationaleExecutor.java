package com.ralrelio.zhizhi.utils.permission;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Default rationale: shows nothing and calls executor.execute() straight away.
 */
public class RationaleExecutor implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
        executor.execute();
    }
}
