/*
 * Holds the payload of a message that reports which of two parallel-timeline messages was picked.
 * Gson fills the parallel id and choice index through the serialized names, and Parcel carries
 * them across processes. Both write and read let MessageContent handle its own data first, then
 * append or take the two fields in the same order.
 */
package com.ralrelio.zhizhi.im.model.messageContent.parallel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;

/**
 * Description: 平行时空选择消息内容
 */
public class ParallelChooseMessage extends MessageContent {

    @SerializedName("parallel_id")
    private long parallelId;
    @SerializedName("choose_index")
    private int chooseIndex;

    public static final String TEXT_FIRST = "第一时空消息";
    public static final String TEXT_SECOND = "第二时空消息";

    @Override
    public String getType() {
        return "choose_parallel";
    }

    @Override
    public String getConversationStr() {
        StringBuilder builder = new StringBuilder();
        // Any index other than 1, including 0, picks TEXT_SECOND; for chooseIndex 2 the result is
        // the received prefix followed by TEXT_SECOND.
        builder.append("已收到").append(chooseIndex == 1 ? TEXT_FIRST : TEXT_SECOND);
        return builder.toString();
    }

    @Override
    public void prepareContent() {

    }

    public long getParallelId() {
        return parallelId;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(parallelId);
        parcel.writeInt(chooseIndex);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.parallelId = parcel.readLong();
        this.chooseIndex = parcel.readInt();
    }

    public static final Parcelable.Creator<ParallelChooseMessage> CREATOR = new Parcelable.Creator<ParallelChooseMessage>() {
        @Override
        public ParallelChooseMessage createFromParcel(Parcel parcel) {
            // Built through the no-argument constructor, so every field comes from readFromParcel,
            // and the parcel must have been written by this class's writeToParcel.
            ParallelChooseMessage chooseMessage = new ParallelChooseMessage();
            chooseMessage.readFromParcel(parcel);
            return chooseMessage;
        }

        @Override
        public ParallelChooseMessage[] newArray(int i) {
            return new ParallelChooseMessage[i];
        }
    };
}
