package com.ralrelio.zhizhi.model.im;

/**
 * What a conversation target is when it is reported: a person reached from a chat, a group, or
 * not known.
 */
public class IMReportItem {
    public enum IMReportType {
        UNKNOWN,
        GO_CHAT,
        DISCUSSION
    }
}
