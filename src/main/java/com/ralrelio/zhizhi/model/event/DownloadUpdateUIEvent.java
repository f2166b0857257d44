package com.ralrelio.zhizhi.model.event;

/**
 * Download progress of the app update in percent; a value above 100 means there is nothing to
 * download.
 */
public class DownloadUpdateUIEvent {

    public int percent;

    public DownloadUpdateUIEvent(int percent) {
        this.percent = percent;
    }
}
