package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;

import java.util.List;

/**
 * The photos selected in the photo detail screen, and whether originals are to be sent.
 */
public class PickPhotoEvent {

    public boolean isSelectOriginal;
    public List<PhotoBrowserModel> selectPhotoList;

    public PickPhotoEvent(boolean isSelectOriginal, List<PhotoBrowserModel> selectPhotoList) {
        this.isSelectOriginal = isSelectOriginal;
        this.selectPhotoList = selectPhotoList;
    }
}
