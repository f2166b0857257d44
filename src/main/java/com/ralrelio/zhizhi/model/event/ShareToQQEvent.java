package com.ralrelio.zhizhi.model.event;

import com.ralrelio.zhizhi.utils.share.ShareData;

/**
 * A QQ share to be done by the activity whose simple class name is activityName.
 */
public class ShareToQQEvent {

    public String activityName;
    public ShareData shareInfo;

    public ShareToQQEvent(String activityName, ShareData shareInfo) {
        this.activityName = activityName;
        this.shareInfo = shareInfo;
    }
}
