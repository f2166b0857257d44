/*
 * Push command that carries an hp value. Gson fills hp from the JSON field, and the parcel form is
 * the XdpPushCommand data followed by one int.
 */
package com.ralrelio.zhizhi.im.model.pushCommand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.XdpPushCommand;

/**
 * Description: 健康值（hp）变动指令
 */
public class ChangeHealthCommand extends XdpPushCommand {
    @SerializedName("hp")
    private int hp;

    public int getHp() {
        return hp;
    }

    @Override
    public String getType() {
        // Tag that distinguishes this command kind from the other XdpPushCommand subclasses.
        return "Xdp.ChangeHealth";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.hp);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Read after the superclass part, matching writeToParcel, which appends hp last.
        this.hp= parcel.readInt();
    }

    public static final Parcelable.Creator<ChangeHealthCommand> CREATOR = new Parcelable.Creator<ChangeHealthCommand>() {
        @Override
        public ChangeHealthCommand createFromParcel(Parcel parcel) {
            ChangeHealthCommand changeHealthCommand = new ChangeHealthCommand();
            changeHealthCommand.readFromParcel(parcel);
            return changeHealthCommand;
        }

        @Override
        public ChangeHealthCommand[] newArray(int i) {
            return new ChangeHealthCommand[i];
        }
    };
}
