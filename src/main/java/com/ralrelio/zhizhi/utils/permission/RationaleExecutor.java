package com.ralrelio.zhizhi.utils.permission;

import android.content.Context;

import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;

import java.util.List;

/**
 * Default rationale: shows nothing and calls executor.b() straight away.
 */
public class RationaleExecutor implements d_2<List<String>> {

    @Override
    public void a(Context context, List<String> data, e_2 executor) {
        executor.b();
    }
}
