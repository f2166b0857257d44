/*
 * Models a control message that acts on another message rather than being shown. The type field
 * holds one of the TYPE_ constants, messageId names the target message and content carries an
 * untyped map of extra data. getType always returns "command", while getCommandType returns the
 * inner type field, so the two must not be confused. obtain builds a command with only a type and
 * an id, leaving content null, and no preview text is produced.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CommandMessage extends MessageContent {
    public static final String TYPE_DELETE_WHISPER = "delete_whisper";//删除密语消息类型
    public static final String TYPE_MODIFY_MESSAGE= "modify_message";//编辑消息类型
    public static final String TYPE_WITHDRAW = "withdraw";//撤回消息类型
    public static final String TYPE_PARALLEL = "parallel";//并行消息类型

    @SerializedName("type") private String type;
    @SerializedName("message_id") private String messageId;
    /**
     * Raw map that Gson fills from the content object, so its keys and value types are whatever
     * Gson picks for that JSON.
     */
    @SerializedName("content") private HashMap content;

    @Override public String getType() {
        return "command";
    }

    @Override public boolean isPreprocessed() {
        return true;
    }

    @Override public void prepareContent() {
    }

    @Override public String getConversationStr() {
        return null;
    }

    public String getCommandType() {
        return type;
    }

    public HashMap getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Example: obtain(TYPE_WITHDRAW, "42") gives a command whose getCommandType is "withdraw" and
     * whose getMessageId is "42".
     */
    public static CommandMessage obtain(String commandType, String messageId) {
        CommandMessage commandMessage = new CommandMessage();
        commandMessage.setCommandType(commandType);
        commandMessage.setMessageId(messageId);
        return commandMessage;
    }

    public void setCommandType(String type) {
        this.type = type;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public static final Parcelable.Creator<CommandMessage> CREATOR =
            new Parcelable.Creator<CommandMessage>() {
                @Override public CommandMessage createFromParcel(Parcel in) {
                    CommandMessage commandMessage = new CommandMessage();
                    commandMessage.readFromParcel(in);
                    return commandMessage;
                }

                @Override public CommandMessage[] newArray(int size) {
                    return new CommandMessage[size];
                }
            };

    /**
     * Reads type, then messageId, then the map, mirroring writeToParcel. The String class loader
     * is handed to readHashMap to resolve the classes of the values.
     */
    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.type = dest.readString();
        this.messageId = dest.readString();
        this.content = dest.readHashMap(String.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.messageId);
        dest.writeMap(this.content);
    }
}
