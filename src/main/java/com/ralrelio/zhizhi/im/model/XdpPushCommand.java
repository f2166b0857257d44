/*
 * Base for parcelable push commands: each one names its kind through getType, and the kind strings
 * are kept in Type.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class XdpPushCommand implements Parcelable {
    public abstract String getType();

    public abstract static class Type {
        /**
         * 红点提醒
         */
        public static final String RED_POINT = "Xdp.RedPoint";

        /**
         * 体力变化
         */
        public static final String CHANGE_HEALTH = "Xdp.ChangeHealth";
        /**
         * 未知action
         */
        public static final String UNKNOWN = "Xdp.Unknown";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty in the base class, so it reads nothing; any subclass data needs its own read override.
     */
    public void readFromParcel(Parcel in) {

    }

    /**
     * Writes nothing, so a base instance parcels to no bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
