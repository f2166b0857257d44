/*
 * Serves as the base of the chat message content types: it maps a type string to a concrete class,
 * builds instances from JSON, and keeps the raw type, raw JSON and a timestamp with each one.
 * fromJsonString parses incoming content through JsonParser and then calls prepareContent so
 * subclasses can derive display data. generateRawTypeAndContent goes the other way, serializing an
 * outgoing message and stamping it with server time. The subclasses shown here call super first
 * when parceling, so these four base fields come before their own.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelChooseMessage;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelMessage;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.TimeUtils;

public abstract class MessageContent implements Parcelable {

    /**
     * Protected so subclasses can set it; it is parceled as an int, with 1 for true.
     */
    protected boolean isMentionMe;

    private String rawType;
    private String rawContent;
    private String timestamp;

    public abstract void prepareContent();

    /**
     * Returns an UnknownMessage when either argument is null or when parsing yields null.
     * Otherwise the parsed instance records the raw type and content and then runs prepareContent,
     * so a subclass sees its JSON fields already filled.
     */
    public static MessageContent fromJsonString(String type, String content) {
        MessageContent mc;
        if (content != null && type != null) {
            mc = JsonParser.getInstance().fromJson(content, getClass(type));
            if (mc == null) {
                mc = new UnknownMessage();
            } else {
                mc.rawContent = content;
                mc.rawType = type;
                mc.prepareContent();
            }
        } else {
            mc = new UnknownMessage();
        }
        return mc;
    }

    /**
     * A null or unrecognized type maps to UnknownMessage, so callers always get a class. Example:
     * "delay" maps to ScripMessage, and "whisper_text" maps to the nested WhisperTextMessage
     * class.
     */
    public static Class<? extends MessageContent> getClass(String type) {
        Class<? extends MessageContent> outputClass;
        if (type == null) {
            outputClass = UnknownMessage.class;
        } else {
            switch (type) {
                case "text":
                    outputClass = TextMessage.class;
                    break;
                case "image":
                    outputClass = ImageMessage.class;
                    break;
                case "voice":
                    outputClass = VoiceMessage.class;
                    break;
                case "custom_expression":
                    outputClass = CustomEmotionMessage.class;
                    break;
                case "gif":
                    outputClass = GifMessage.class;
                    break;
                case "delay":
                    outputClass = ScripMessage.class;
                    break;
                case "whisper_text":
                    outputClass = com.ralrelio.zhizhi.im.model.messageContent.WhisperMessage.WhisperTextMessage.class;
                    break;
                case "discussion_notify":
                    outputClass = DiscussionNotifyMessage.class;
                    break;
                case "command":
                    outputClass = CommandMessage.class;
                    break;
                case "link":
                    outputClass = LinkMessage.class;
                    break;
                case "gift":
                    outputClass = GiftMessage.class;
                    break;
                case "xdp_image":
                    outputClass = XDPImageMessage.class;
                    break;
                case "parallel":
                    outputClass = ParallelMessage.class;
                    break;
                case "choose_parallel":
                    outputClass = ParallelChooseMessage.class;
                    break;
                case "birthday":
                    outputClass = BirthdayMessage.class;
                    break;
                case "common_event":
                    outputClass = CommonEventMessage.class;
                    break;
                case "first_common_event":
                    outputClass = FirstCommonEventMessage.class;
                    break;
                case "first_question":
                    outputClass = FirstQuestionMessage.class;
                    break;
                case "recommend_friend":
                    outputClass = RecommendFriendMessage.class;
                    break;
                case "photo_share":
                    outputClass = PhotoShareMessage.class;
                    break;
                case "send_red_packet":
                    outputClass = SendRedPacketMessage.class;
                    break;
                case "receive_red_packet":
                    outputClass = ReceiveRedPacketMessage.class;
                    break;
                default:
                    outputClass = UnknownMessage.class;
            }
        }
        return outputClass;
    }

    public void generateRawTypeAndContent(Context context) {
        // rawType comes from the subclass's getType, so it matches the key getClass uses for the
        // same message.
        rawType = getType();
        try {
            // Reset to empty before serializing. If toJson throws OutOfMemoryError, rawContent is
            // left empty rather than holding an earlier value; the error is logged and not
            // rethrown.
            rawContent = "";
            rawContent = JsonParser.getInstance().toJson(this);
        } catch (OutOfMemoryError e) {
            Logger2.error("MessageContent OutOfMemoryError error " + e + " " + getType());
        }
        // An existing timestamp is kept, and only an empty one is filled, in whole seconds.
        // Example: a server time of 5000 ms becomes "5".
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = String.valueOf(TimeUtils.getServerTimeMillis() / 1000);
        }
    }

    public String getRawType() {
        return rawType;
    }

    public abstract String getType();

    public String getRawContent() {
        return rawContent;
    }

    public abstract String getConversationStr();

    /**
     * By default no further processing is needed; ImageMessage overrides this to require both
     * server URLs.
     */
    public boolean isPreprocessed() {
        return true;
    }

    public boolean isMentionMe() {
        return isMentionMe;
    }

    /**
     * Defaults to true; GifMessage returns false when a voice URL is set.
     */
    public boolean isDirectSetReadMessage() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is type, content, mention flag, timestamp; each subclass reads its own fields after
     * calling this.
     */
    public void readFromParcel(Parcel in) {
        rawType = in.readString();
        rawContent = in.readString();
        isMentionMe = in.readInt() == 1;
        timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawType);
        dest.writeString(rawContent);
        dest.writeInt(isMentionMe ? 1 : 0);
        dest.writeString(timestamp);
    }
}
