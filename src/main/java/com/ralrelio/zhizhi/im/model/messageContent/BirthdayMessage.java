/*
 * Carries a birthday notice in chat: three string fields that Gson fills from the keys birthday,
 * birthday_uid and is_lunar, exposed through getters only. The message kind is the fixed string
 * "birthday", and the conversation preview is a fixed text that ignores the fields. CREATOR builds
 * an empty instance and calls readFromParcel, so the read order there has to follow the order
 * writeToParcel writes in.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BirthdayMessage extends MessageContent {
  @SerializedName("birthday") private String birthday;
  @SerializedName("birthday_uid") private String birthday_uid;
  /**
   * Kept as the raw JSON string; nothing here parses it into a boolean.
   */
  @SerializedName("is_lunar") private String isLunar;

  public static final Parcelable.Creator<BirthdayMessage> CREATOR =
      new Parcelable.Creator<BirthdayMessage>() {

        @Override public BirthdayMessage createFromParcel(Parcel source) {
          BirthdayMessage msg = new BirthdayMessage();
          msg.readFromParcel(source);
          return msg;
        }

        @Override public BirthdayMessage[] newArray(int size) {
          return new BirthdayMessage[size];
        }
      };

  @Override public boolean isPreprocessed() {
    return true;
  }

  @Override public void prepareContent() {

  }

  @Override public String getType() {
    return "birthday";
  }

  @Override public String getConversationStr() {
    return "[好友生日]今天有人过生日哦";
  }

  @Override public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    birthday = source.readString();
    birthday_uid = source.readString();
    isLunar = source.readString();
  }

  public String getBirthday() {
    return birthday;
  }

  public String getBirthday_uid() {
    return birthday_uid;
  }

  public String getIsLunar() {
    return isLunar;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(birthday);
    dest.writeString(birthday_uid);
    dest.writeString(isLunar);
  }
}
