/*
 * Lists what a conversation target supplies: image, name and title strings, a report type and a
 * VIP level.
 */
package com.ralrelio.zhizhi.im.model;

import com.ralrelio.zhizhi.model.im.IMReportItem;

public interface IConversationTarget {
    String getConvImage();
    String getConvName();
    String getConvTitle();
    IMReportItem.IMReportType getReportType();
    int getVipLevel();
}
