package com.ralrelio.zhizhi.utils.chat;

/**
 * An invite read from the clipboard: the inviter's zz id, and the group id when the invite is to
 * a group ("" otherwise).
 */
public class InviteInfo {
    private final String zzId;
    private final String zzGroup;

    public InviteInfo(String zzId, String zzGroup) {
        this.zzId = zzId;
        this.zzGroup = zzGroup;
    }

    public String getZzId() {
        return zzId;
    }

    public String getZzGroup() {
        return zzGroup;
    }
}
