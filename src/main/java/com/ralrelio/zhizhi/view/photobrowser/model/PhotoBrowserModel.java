package com.ralrelio.zhizhi.view.photobrowser.model;

import android.graphics.Rect;
import android.view.View;

import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.utils.ViewUtils;

/**
 * One picture of the photo browser: its urls (display, large, original), size, where its thumbnail
 * sits on screen (for the open/close animation) and its state.
 */
public class PhotoBrowserModel {
    /** Url shown first (thumbnail size or a local file). */
    public String url;
    /** Bigger version, used when already cached. */
    public String largeUrl;
    /** Full original, loaded on "查看原图". */
    public String originUrl;
    /** Bytes of the original. */
    public long originSize;
    public int width;
    public int height;
    /** Screen rect of the thumbnail the browser opens from; null opens from the centre. */
    public Rect thumbRect;
    /** The picture has expired on the server and is shown as such. */
    public boolean expired;
    public boolean skipLoad;
    public boolean isGif;
    /** Id of the chat message the picture belongs to. */
    public String messageId;
    /** Local file of a picked photo: path, url and uri all name it. */
    public String path;
    public String uri;

    public PhotoBrowserModel() {
    }

    /**
     * A photo of the picker; thumbView is its cell in the grid, or null.
     */
    public PhotoBrowserModel(PickerPhoto photo, View thumbView) {
        path = photo.path;
        url = photo.path;
        uri = photo.path;
        if (thumbView != null) {
            thumbRect = ViewUtils.getViewRect(thumbView);
        }
    }
}
