package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import java.io.InputStream;

import okhttp3.y;

/**
 * 跟配置文件：
 * 1.替换httpClient
 */

public class GlideConfiguration extends com.bumptech.glide.d.a_2 {

    /**
     * Builds an okhttp3 client by passing a new y.a_2 through me.jessyan.a.b_2, then registers it
     * as the InputStream source for com.bumptech.glide.load.c.g models.
     */
    @Override
    public void a(Context context, com.bumptech.glide.e_2 glide, com.bumptech.glide.j registry) {

        y httpClient = me.jessyan.a.b_2.a().a(new y.a_2()).a();

        registry.b(com.bumptech.glide.load.c.g.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c_2.a_2(httpClient));
    }

}
