/*
 * Describes a group-chat system notice: who acted (operator uid and nickname) and a
 * DisNotifyContent whose concrete class depends on its type. Because of the annotation, Gson goes
 * through DiscussionNotifyMessageAdapter. Parcelling writes the content type before the content so
 * the reader can pick the matching class loader. The preview joins an operator phrase with the
 * content's own preview text, choosing the layout by content type.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;

@JsonAdapter(DiscussionNotifyMessageAdapter.class)
public class DiscussionNotifyMessage extends MessageContent {

  /**
   * Abstract, so it serves only as a holder for the type strings that DisNotifyContent.getType is
   * compared against.
   */
  public static abstract class Type {

    public static final String UNKNOWN = "unknown";
    /**
     * 重命名群聊
     */
    public static final String RENAME = "rename";

    /**
     * 重命名成员尊姓大名
     */
    public static final String RENAME_MEMBER = "rename_member";

    public static final String ACCESS_GROUP = "access_group";

    /**
     * 增加群成员
     */
    public static final String ADD_MEMBER = "add_member";

    /**
     * 群成员退出
     */
    public static final String QUIT = "quit";

    /**
     * 移除群成员
     */
    public static final String REMOVE_MEMBER = "remove_member";

    public static final String SWITCH_SIDE = "switch_side";
  }

  @SerializedName("operator_uid") private long operatorUid;
  @SerializedName("operator_nickname") private String operatorNickname;
  @SerializedName("notify_content") private DisNotifyContent notifyContent;


  @Override public boolean isPreprocessed() {
    return true;
  }

  @Override public void prepareContent() {

  }

  @Override public String getType() {
    return "discussion_notify";
  }

  @Override public String getConversationStr() {
    // The operator is shown as a second-person word when its uid equals the content's current uid,
    // and by nickname otherwise. This requires notifyContent to be non-null.
    String left = (operatorUid == notifyContent.getCurrentUidLong()) ? "你"
        : operatorNickname;
    // There are four layouts. For REMOVE_MEMBER by the current user, the content preview loses its
    // last character and sits between a fixed prefix and suffix, so content "abc" gives prefix +
    // "ab" + suffix; an empty content preview here makes substring throw. For REMOVE_MEMBER by
    // anyone else, the content, the operator name and the suffix follow each other. For
    // SWITCH_SIDE, a self prefix or the nickname plus a word comes before the content. In every
    // other case, left comes before the content.
    return notifyContent.getType().equals(Type.REMOVE_MEMBER) ?
        (operatorUid == notifyContent.getCurrentUidLong() ? ("你将"
            + notifyContent.getConversationStr()
            .substring(0, notifyContent.getConversationStr().length() - 1) + "移出了群聊") :
            (notifyContent.getConversationStr() + left + "移出了群聊")) :
        notifyContent.getType().equals(Type.SWITCH_SIDE) ?
            ((operatorUid == notifyContent.getCurrentUidLong() ? ("哎呦你悄悄") :
                (operatorNickname + "偷偷")) + notifyContent.getConversationStr()) :
            left + notifyContent.getConversationStr();
  }

  DiscussionNotifyMessage() {

  }

  public long getOperatorUid() {
    return operatorUid;
  }

  public String getOperatorNickname() {
    return operatorNickname;
  }

  public DisNotifyContent getNotifyContent() {
    return notifyContent;
  }

  public void setOperatorUid(long operatorUid) {
    this.operatorUid = operatorUid;
  }

  public void setOperatorNickname(String operatorNickname) {
    this.operatorNickname = operatorNickname;
  }

  public void setNotifyContent(DisNotifyContent notifyContent) {
    this.notifyContent = notifyContent;
  }

  public static final Parcelable.Creator<DiscussionNotifyMessage> CREATOR =
      new Parcelable.Creator<DiscussionNotifyMessage>() {
        @Override public DiscussionNotifyMessage createFromParcel(Parcel source) {
          DiscussionNotifyMessage discussionNotifyMessage = new DiscussionNotifyMessage();
          discussionNotifyMessage.readFromParcel(source);
          return discussionNotifyMessage;
        }

        @Override public DiscussionNotifyMessage[] newArray(int size) {
          return new DiscussionNotifyMessage[size];
        }
      };

  /**
   * The type string is read first and passed to DisNotifyContent.getClass, which supplies the
   * loader for the concrete content class; the remaining reads follow writeToParcel's order.
   */
  @Override public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    // order of reading is important
    String type = source.readString();
    operatorUid = source.readLong();
    operatorNickname = source.readString();
    notifyContent =
        source.readParcelable(DisNotifyContent.getClass(type).getClassLoader());
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(notifyContent.getType());
    dest.writeLong(operatorUid);
    dest.writeString(operatorNickname);
    dest.writeParcelable(notifyContent, flags);
  }

  @Override public String toString() {
    return "DiscussionNotifyMessage{" +
        "operatorUid=" + operatorUid +
        ", operatorNickname='" + operatorNickname + '\'' +
        ", notifyContent=" + notifyContent +
        '}';
  }
}
