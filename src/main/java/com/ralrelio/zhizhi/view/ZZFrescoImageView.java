package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.e.i.e_2;
import com.facebook.imagepipeline.i.f_2;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoadCallback;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;

public class ZZFrescoImageView extends e_2 {
    public ZZFrescoImageView(Context context) {
        super(context);
    }

    public ZZFrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZFrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty URL is ignored and the current image is left as is.
     */
    public void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.OptionsBuilder(this, url).build();
            ImageLoader.getInstance().load(options);
        }
    }

    /**
     * callback may be null. Success and failure are reported only through it.
     */
    public void loadImageWithCallback(String url,final ImageLoadCallback callback, int backColor){

        com.facebook.imagepipeline.m.a_2 request = com.facebook.imagepipeline.m.b_2.a(Uri.parse(url)).a(true)
                .o();
        com.facebook.e.a.a.e_2 controllerBuilder = (com.facebook.e.a.a.e_2) com.facebook.e.a.a.c_2.a().b(request);
        setController(controllerBuilder.a(new com.facebook.e.c.d_2() {
            @Override
            public void a(String s) {

            }

            @Override
            public void a(String s, Object o, Animatable animatable) {
                // The cast to f_2 makes Java pick the more specific a(String, f_2, Animatable)
                // overload below. Without it this call would recurse into itself.
                f_2 imageInfo = (f_2) o;
                a(s,imageInfo,animatable);
            }

            @Override
            public void b(String s, Object o) {
                // The cast to f_2 routes this call to a(String, f_2), which makes the view
                // visible, instead of back into this method.
                f_2 imageInfo = (f_2) o;
                a(s,imageInfo);
            }

            @Override
            public void a(String s, Object o) {
                //显示默认背景色
                setBackgroundColor(Color.parseColor("#EAE9E3"));
            }

            @Override
            public void a(String s, Throwable throwable) {
                if(callback!=null){
                    callback.onFailure();
                }
            }

            public void a(String s, f_2 imageInfo) {
                ZZFrescoImageView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void b(String s, Throwable throwable) {

            }

            public void a(String id, f_2 imageInfo, Animatable animatable) {
                if(callback!=null){
                    callback.onSuccess();
                }

            }
        }).i());
    }
}
