/*
 * Converts ZZMessage to and from the server's JSON message object for Gson. Deserializing trims
 * the target id against the current user and keeps the local id only for the user's own messages.
 * It takes createTime from the timestamp inside the message id. Serializing writes flat fields
 * plus msg_content and an optional extra, dropping internal raw keys from both.
 */
package com.ralrelio.zhizhi.im.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralrelio.zhizhi.im.ImHandler;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;

import java.lang.reflect.Type;

public class ZZMessageAdapter extends BaseAdapter implements JsonDeserializer<ZZMessage>, JsonSerializer<ZZMessage> {

    @Override
    public ZZMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        ZZMessage message = new ZZMessage();

        message.setId(getAsString(jsonObject.get("id")));
        message.setSenderUid(getAsLong(jsonObject.get("sender_uid")));

        long selfUid;
        try {
            // If the current uid is not numeric, selfUid falls back to 0. The target id is then
            // never trimmed, and only messages with sender uid 0 count as self-sent.
            selfUid = Long.parseLong(ImHandler.getCurrentUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            selfUid = 0;
        }

        // A private target id may come as "<selfUid>_<otherUid>"
        String[] targetIds = getAsString(jsonObject.get("target_id")).split("_");

        // With selfUid 100, "100_200" gives "200", while "300_100" and a plain "555" keep their
        // first part, "300" and "555".
        if (targetIds.length == 2 && targetIds[0].equals(String.valueOf(selfUid))) {
            message.setTargetId(targetIds[1]);
        } else {
            message.setTargetId(targetIds[0]);
        }

        // Only the user's own messages keep msg_local_id; every other message gets 0, whatever the
        // JSON holds.
        if (selfUid == message.getSenderUid()) {
            message.setMsgLocalId(getAsLong(jsonObject.get("msg_local_id")));
            message.setSelfSend(true);
        } else {
            message.setMsgLocalId(0L);
            message.setSelfSend(false);
        }

        message.setConvType(getAsInt(jsonObject.get("conv_type")));

        // The ObjectId timestamp is in seconds, so multiplying by 1000 gives milliseconds, e.g.
        // 1600000000 becomes 1600000000000.
        message.setCreateTime(new ObjectId(message.getId()).getTimestamp() * 1000L);

        JsonObject msgContentJson = getAsJsonObject(jsonObject.get("msg_content"));
        String msgType = getAsString(jsonObject.get("msg_type"));

        message.setRead(getAsInt(jsonObject.get("is_read")) == 1);
        message.setMsgContent(MessageContent.fromJsonString(msgType, msgContentJson.toString()));

        // extra is read only when the key exists, so msgExtra otherwise stays null.
        if (jsonObject.has("extra")) {
            message.setMsgExtra(MessageExtra.fromJsonString(jsonObject.getAsJsonObject("extra").toString()));
        }

        message.setStatus(getAsInt(jsonObject.get("status")));

        return message;
    }

    @Override
    public JsonElement serialize(ZZMessage src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject msgJson = new JsonObject();

        msgJson.addProperty("id", src.getId());
        msgJson.addProperty("target_id", src.getTargetId());
        msgJson.addProperty("conv_type", src.getConvType());
        msgJson.addProperty("msg_local_id", src.getMsgLocalId());
        msgJson.addProperty("msg_type", src.getMsgContent().getType());
        msgJson.addProperty("is_read", src.isRead() ? 1 : 0);
        // sent_time carries createTime, but deserialize ignores it and derives the time from id
        // again.
        msgJson.addProperty("sent_time", src.getCreateTime());
        msgJson.addProperty("status", src.getStatus());

        // Content goes through the app's own JsonParser to JSON text and is then parsed back into
        // a tree, so that the rawContent and rawType keys can be removed before nesting.
        String jsonContent = com.ralrelio.zhizhi.utils.JsonParser.getInstance().toJson(src.getMsgContent());
        JsonObject jsonObject = new JsonParser().parse(jsonContent).getAsJsonObject();
        if (jsonObject.has("rawContent")) {
            jsonObject.remove("rawContent");
        }
        if (jsonObject.has("rawType")) {
            jsonObject.remove("rawType");
        }

        msgJson.add("msg_content", jsonObject);

        // Extra is added only when set, and only its rawContent key is removed.
        if (src.getMsgExtra() != null) {
            jsonContent = com.ralrelio.zhizhi.utils.JsonParser.getInstance().toJson(src.getMsgExtra());
            jsonObject = new JsonParser().parse(jsonContent).getAsJsonObject();

            if (jsonObject.has("rawContent")) {
                jsonObject.remove("rawContent");
            }

            msgJson.add("extra", jsonObject);
        }

        return msgJson;
    }
}
