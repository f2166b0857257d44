package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 跟配置文件：
 * 1.替换httpClient
 */

@com.bumptech.glide.annotation.GlideModule
public class GlideConfiguration extends com.bumptech.glide.module.AppGlideModule {

    /**
     * Builds an okhttp3 client by passing a new OkHttpClient.Builder through me.jessyan.progressmanager.ProgressManager, then registers it
     * as the InputStream source for com.bumptech.glide.load.model.GlideUrl models.
     */
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {

        OkHttpClient httpClient = me.jessyan.progressmanager.ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();

        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(httpClient));
    }

}
