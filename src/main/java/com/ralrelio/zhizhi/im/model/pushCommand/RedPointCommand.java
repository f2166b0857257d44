/*
 * Push command whose payload is an AddRedPoint object, parsed from the add_red_point JSON field
 * and parcelled after the XdpPushCommand data.
 */
package com.ralrelio.zhizhi.im.model.pushCommand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.XdpPushCommand;

public class RedPointCommand extends XdpPushCommand  {
    @SerializedName("add_red_point")
    private AddRedPoint addRedPoint;

    public AddRedPoint getAddRedPoint() {
        return addRedPoint;
    }

    @Override
    public String getType() {
        return "Xdp.RedPoint";
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // The class loader of AddRedPoint lets Parcel find its CREATOR; if null was written, this
        // reads back null.
        this.addRedPoint = parcel.readParcelable(AddRedPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeParcelable records the class name before the fields so the read side can rebuild an
        // AddRedPoint; a null field is stored as a null marker.
        parcel.writeParcelable(this.addRedPoint, i);
    }

    public static final Parcelable.Creator<RedPointCommand> CREATOR = new Parcelable.Creator<RedPointCommand>() {
        @Override
        public RedPointCommand createFromParcel(Parcel parcel) {
            RedPointCommand redPointCommand = new RedPointCommand();
            redPointCommand.readFromParcel(parcel);
            return redPointCommand;
        }

        @Override
        public RedPointCommand[] newArray(int i) {
            return new RedPointCommand[i];
        }
    };
}
