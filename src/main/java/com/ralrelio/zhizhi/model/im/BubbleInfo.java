package com.ralrelio.zhizhi.model.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "bubble_info" object of a text message's bubble. The app only tests whether it is present
 * (a custom bubble colours the text), so it holds no fields and parcels as nothing.
 */
public class BubbleInfo implements Parcelable {

    public static final Creator<BubbleInfo> CREATOR = new Creator<BubbleInfo>() {
        @Override
        public BubbleInfo createFromParcel(Parcel in) {
            return new BubbleInfo();
        }

        @Override
        public BubbleInfo[] newArray(int size) {
            return new BubbleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
