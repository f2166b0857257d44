/*
 * Describes a TCP server endpoint: its url, whether TLS is used and its app key. The endpoint
 * crosses processes as a Parcelable. The class also holds fixed release and debug url and key
 * strings as public constants.
 */
package com.ralrelio.zhizhi.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TCPHostInfo implements Parcelable {
    public static final String RELEASE_URL = "tcp://api.release-host.example:8080";
    public static final String RELEASE_APP_KEY = "RELEASE_APP_KEY_PLACEHOLDER";


    public static final String DEBUG_HCX_URL = "tcp://api.debug-host.example:4321";
    public static final String DEBUG_ZXY_URL = "tcp://192.168.1.215:4321";
    public static final String DEBUG_TEST_URL = "tcp://192.168.1.32:4322";
    public static final String DEBUG_TEST_APP_KEY = "abcdefghijklmnopqrstuvwxyz123456";

    public boolean isTLS;
    public String url;
    public String appKey;

    /**
     * Used only by CREATOR, which then fills the fields through readFromParcel.
     */
    private TCPHostInfo() {

    }

    public TCPHostInfo(String url, boolean isTls, String appKey) {
        this.url = url;
        this.isTLS = isTls;
        this.appKey = appKey;
    }

    public static final Creator<TCPHostInfo> CREATOR = new Creator<TCPHostInfo>() {
        @Override
        public TCPHostInfo createFromParcel(Parcel in) {
            TCPHostInfo hostInfo = new TCPHostInfo();
            hostInfo.readFromParcel(in);
            return hostInfo;
        }

        @Override
        public TCPHostInfo[] newArray(int size) {
            return new TCPHostInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        url = source.readString();
        // Only 1 counts as true, matching the 1 or 0 that writeToParcel writes.
        isTLS = source.readInt() == 1;
        appKey = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel: url, TLS flag, then app key.
        dest.writeString(url);
        dest.writeInt(isTLS ? 1 : 0);
        dest.writeString(appKey);
    }
}
