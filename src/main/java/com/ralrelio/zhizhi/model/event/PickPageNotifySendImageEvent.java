package com.ralrelio.zhizhi.model.event;

import java.util.ArrayList;

/**
 * Images picked in the keyboard of the conversation targetId; full means send the originals.
 */
public class PickPageNotifySendImageEvent {

    private String targetId;
    private ArrayList<String> photoList;
    private boolean full;

    public PickPageNotifySendImageEvent(String targetId, ArrayList<String> photoList, boolean full) {
        this.targetId = targetId;
        this.photoList = photoList;
        this.full = full;
    }

    public String getTargetId() {
        return targetId;
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public boolean isFull() {
        return full;
    }
}
