/*
 * Push command tagged Xdp.Unknown with no fields of its own, so its parcel form is exactly what
 * XdpPushCommand writes and reads.
 */
package com.ralrelio.zhizhi.im.model.pushCommand;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrelio.zhizhi.im.model.XdpPushCommand;

/**
 * Description: 未知指令
 */
public class UnknownCommand extends XdpPushCommand {

    @Override
    public String getType() {
        return "Xdp.Unknown";
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Only delegates, so the read and write sides stay symmetric with no extra fields.
        super.readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public static final Parcelable.Creator<UnknownCommand> CREATOR = new Parcelable.Creator<UnknownCommand>() {
        @Override
        public UnknownCommand createFromParcel(Parcel parcel) {
            // Rebuilds from the parcel through the implicit constructor, and there is no subclass
            // data to restore.
            UnknownCommand unknownCommand = new UnknownCommand();
            unknownCommand.readFromParcel(parcel);
            return unknownCommand;
        }

        @Override
        public UnknownCommand[] newArray(int i) {
            return new UnknownCommand[i];
        }
    };
}
