package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;

import java.util.ArrayList;

/**
 * Hands the photo list to the photo detail screen; posted sticky before that screen opens.
 */
public class TransferPhotoListEvent {

    public ArrayList<PhotoBrowserModel> photoBrowserModels;

    public TransferPhotoListEvent(ArrayList<PhotoBrowserModel> photoBrowserModels) {
        this.photoBrowserModels = photoBrowserModels;
    }
}
