/*
 * Models a friend apply, whose annotated fields match JSON keys through Gson names and which can
 * also be rebuilt from a stored IMFriendApply record. The single constructor copies the record's
 * scalar fields and parses its extra JSON string into FriendApplyExtra through JsonParser. User
 * info is not part of that record, so it must be attached afterwards with setUserInfo. The status
 * and source string constants are declared here, but this class never compares against them
 * itself.
 */
package com.ralrelio.zhizhi.model.friend;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.db.model.IMFriendApply;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.JsonParser;

/**
 * description: 申请信息
 */
public class FriendApply {

  /**
   * status 的固定值
   */
  public static final String STATUS_APPLY = "apply";
  public static final String STATUS_RECOMMEND = "recommend";
  public static final String STATUS_APPLY_SENT = "apply_sent";
  public static final String STATUS_ACCEPT = "accept";

  /**
   * source 的固定值
   */
  public static final String SOURCE_GROUP = "group";
  public static final String SOURCE_CONTACT = "contact";
  public static final String SOURCE_SHARE = "share";
  public static final String SOURCE_GROUP_SHARE = "group_share";
  public static final String SOURCE_QRCODE = "qrcode";
  public static final String SOURCE_SEARCH = "search";

  /**
   * Each SerializedName maps a snake_case JSON key onto the camelCase field below it.
   */
  @SerializedName("id")
  private String id;

  @SerializedName("to_uid")
  private long toUid;

  @SerializedName("from_uid")
  private long fromUid;

  @SerializedName("message")
  private String message;

  @SerializedName("status")
  private String status;

  @SerializedName("source")
  private String source;

  @SerializedName("user_info")
  private UserInfo userInfo;

  /**
   * Unlike the other fields, extra is public, so it can be replaced directly as well as through
   * setExtra.
   */
  @SerializedName("extra")
  public FriendApplyExtra extra;

  /**
   * isRead, createTime and isHideInHomepage have no SerializedName annotation, and the database
   * constructor is what fills them.
   */
  private boolean isRead;

  private long createTime;

  @SerializedName("expire")
  private long expire;

  private boolean isHideInHomepage;

  /**
   * Builds from a stored record. userInfo is not copied from it, so it stays null until
   * setUserInfo is called.
   */
  public FriendApply(IMFriendApply dbModel) {
    // Assumes dbModel is non-null, since every field is read from it without a check.
    this.id = dbModel.getId();
    this.toUid = dbModel.getToUid();
    this.fromUid = dbModel.getFromUid();
    this.message = dbModel.getMessage();
    this.status = dbModel.getStatus();
    this.source = dbModel.getSource();
    this.expire = dbModel.getExpire();
    this.isRead = dbModel.isRead();
    this.createTime = dbModel.getCreateTime();
    this.isHideInHomepage = dbModel.isHideInHomepage();
    // A null or empty extra string leaves extra null instead of parsing blank input, so callers of
    // getExtra must handle null.
    if (!TextUtils.isEmpty(dbModel.getExtra())) {
      this.extra =
          JsonParser.getInstance().fromJson(dbModel.getExtra(), FriendApplyExtra.class);
    }
  }

  public long getCreateTime() {
    return createTime;
  }

  public long getExpire() {
    return expire;
  }

  public FriendApplyExtra getExtra() {
    return extra;
  }

  public long getFromUid() {
    return fromUid;
  }

  public String getId() {
    return id;
  }

  public String getMessage() {
    return message;
  }

  public String getSource() {
    return source;
  }

  public String getStatus() {
    return status;
  }

  public long getToUid() {
    return toUid;
  }

  public UserInfo getUserInfo() {
    return userInfo;
  }

  public boolean isHideInHomepage() {
    return isHideInHomepage;
  }

  public boolean isRead() {
    return isRead;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setExpire(long expire) {
    this.expire = expire;
  }

  public void setExtra(FriendApplyExtra extra) {
    this.extra = extra;
  }

  public void setFromUid(long fromUid) {
    this.fromUid = fromUid;
  }

  public void setHideInHomepage(boolean hideInHomepage) {
    isHideInHomepage = hideInHomepage;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setRead(boolean read) {
    isRead = read;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setToUid(long toUid) {
    this.toUid = toUid;
  }

  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * Leaves out extra, expire and isHideInHomepage, and prints userInfo through its own toString,
   * or as null.
   */
  @Override public String toString() {
    return "FriendApply{" +
        "id='" + id + '\'' +
        ", toUid=" + toUid +
        ", fromUid=" + fromUid +
        ", message='" + message + '\'' +
        ", status='" + status + '\'' +
        ", source='" + source + '\'' +
        ", userInfo=" + userInfo +
        ", isRead=" + isRead +
        ", createTime=" + createTime +
        '}';
  }
}
