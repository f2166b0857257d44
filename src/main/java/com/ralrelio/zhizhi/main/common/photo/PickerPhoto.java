/*
 * A single grid entry holding a local file path, a date, an id, a measured size and the last grid
 * position, able to pass through a Parcel and ordered by date. A photoId of -1 marks the camera
 * entry. equals and hashCode use photoId alone, so two entries with the same id count as one in
 * sets such as the adapter's selection, whatever their paths. writeToParcel and CREATOR must keep
 * the same field order.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PickerPhoto implements Parcelable, Comparable {
    public static final Parcelable.Creator<PickerPhoto> CREATOR = new Creator<PickerPhoto>() {
        @Override
        public PickerPhoto createFromParcel(Parcel in) {
            PickerPhoto p = new PickerPhoto();
            p.path = in.readString();
            p.date = new Date(in.readLong());
            p.photoId = in.readInt();
            p.width = in.readFloat();
            p.height = in.readFloat();
            p.adapterPosition = in.readInt();
            return p;
        }

        @Override
        public PickerPhoto[] newArray(int size) {
            return new PickerPhoto[size];
        }
    };

    public String path;//本地文件地址

    public Date date;

    public int photoId;//id //-1为相机

    /**
     * Both stay at -1 until the adapter measures the drawable when the photo is selected.
     */
    private float width = -1f, height = -1f;

    /**
     * -1 until the adapter binds the photo; after that it holds the grid position of the latest
     * bind.
     */
    private int adapterPosition = -1;

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public int compareTo(Object another) {
        // Sorts by date, earliest first; both entries must have a date.
        return this.date.compareTo(((PickerPhoto) another).date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // The date must be set before writing, since getTime is called on it.
        dest.writeLong(this.date.getTime());
        dest.writeInt(this.photoId);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(adapterPosition);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof PickerPhoto) && (this.photoId == ((PickerPhoto) o).photoId);
    }

    @Override
    public int hashCode() {
        return this.photoId;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "path='" + path + '\'' +
                ", date=" + date +
                ", id=" + photoId +
                ", width=" + width +
                ", height=" + height +
                ", adapterPosition=" + adapterPosition +
                '}';
    }
}
