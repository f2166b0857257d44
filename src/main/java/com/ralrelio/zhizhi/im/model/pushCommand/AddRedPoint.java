/*
 * Carries one int red-dot value per category (personal messages, system messages, achievements,
 * daily tasks and store orders). Gson reads these from JSON under the serialized names, and they
 * pass across processes as a Parcelable. It does not extend a command class, and RedPointCommand
 * embeds it as a nested Parcelable.
 */
package com.ralrelio.zhizhi.im.model.pushCommand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 小红点变动内容
 */
public class AddRedPoint implements Parcelable {
    @SerializedName("personal_message")
    private int personalMessage;//私聊消息小红点
    @SerializedName("system_message")
    private int systemMessage;//系统消息小红点
    @SerializedName("achievement")
    private int achievement;//成就
    @SerializedName("daily_achievement")
    private int dailyAchievement;//日常任务完成
    @SerializedName("store_order")
    private int storeOrder;//订单
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAchievement() {
        return achievement;
    }

    public int getDailyAchievement() {
        return dailyAchievement;
    }

    public int getPersonalMessage() {
        return personalMessage;
    }

    public int getStoreOrder() {
        return storeOrder;
    }

    public int getSystemMessage() {
        return systemMessage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The five ints are written in a fixed order that readFromParcel repeats, so reordering
        // either side would swap values between categories.
        parcel.writeInt(this.personalMessage);
        parcel.writeInt(this.systemMessage);
        parcel.writeInt(this.achievement);
        parcel.writeInt(this.dailyAchievement);
        parcel.writeInt(this.storeOrder);
    }

    public void readFromParcel(Parcel parcel) {
        this.personalMessage = parcel.readInt();
        this.systemMessage = parcel.readInt();
        this.achievement = parcel.readInt();
        this.dailyAchievement = parcel.readInt();
        this.storeOrder = parcel.readInt();
    }

    public static final Parcelable.Creator<AddRedPoint> CREATOR = new Parcelable.Creator<AddRedPoint>() {
        @Override
        public AddRedPoint createFromParcel(Parcel parcel) {
            // Uses the implicit public constructor, then fills all five fields from the parcel.
            AddRedPoint addRedPoint = new AddRedPoint();
            addRedPoint.readFromParcel(parcel);
            return addRedPoint;
        }

        @Override
        public AddRedPoint[] newArray(int i) {
            return new AddRedPoint[i];
        }
    };
}
