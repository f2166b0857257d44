/*
 * Is the fallback notification that fromJsonString returns for null, unknown or unparsable input.
 * It has no fields, returns a fixed preview asking the user to upgrade, and writes nothing to a
 * Parcel.
 */
package com.ralrelio.zhizhi.im.model.messageContent.discussionNotify;

import android.os.Parcel;
import android.os.Parcelable;

public class DisUnknownNotify extends DisNotifyContent {
    public DisUnknownNotify() {
    }

    /**
     * Returns the same text for every instance, since there is no state to show.
     */
    public String getConversationStr() {
        return "修改了群信息，请升级到最新版本查看";
    }

    public String getType() {
        return "unknown";
    }

    /**
     * Nothing is read or written, so a parcel round trip always yields an equal empty instance.
     */
    public void readFromParcel(Parcel in) {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DisUnknownNotify> CREATOR = new Parcelable.Creator<DisUnknownNotify>() {
        public DisUnknownNotify createFromParcel(Parcel source) {
            DisUnknownNotify notify = new DisUnknownNotify();
            notify.readFromParcel(source);
            return notify;
        }

        public DisUnknownNotify[] newArray(int size) {
            return new DisUnknownNotify[size];
        }
    };
}
