package com.ralrelio.zhizhi.utils.Image.loader;

/**
 * Result of a load started through ImageLoader; called on the main thread.
 */
public interface ImageLoadCallback {
    void onSuccess();

    void onFailure();
}
