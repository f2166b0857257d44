/*
 * A named album holding an index and an ordered list of PickerPhoto entries, and able to pass
 * through a Parcel. writeToParcel writes the index, the name and then the photos, and CREATOR
 * reads them back in the same order, so the two must change together.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoGroup implements Parcelable {

    public static final Parcelable.Creator<PhotoGroup> CREATOR = new Creator<PhotoGroup>() {
        @Override
        public PhotoGroup createFromParcel(Parcel in) {
            PhotoGroup g = new PhotoGroup();
            g.index = in.readInt();
            g.name = in.readString();
            // readTypedList fills the list already created by the field initializer.
            in.readTypedList(g.photos, PickerPhoto.CREATOR);
            return g;
        }

        @Override
        public PhotoGroup[] newArray(int size) {
            return new PhotoGroup[size];
        }
    };

    public int index = 0;

    public String name;//文件夹名称

    /**
     * Starts empty, so code that reads or adds photos never meets a null list.
     */
    public ArrayList<PickerPhoto> photos = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.name);
        dest.writeTypedList(this.photos);
    }
}
