/*
 * Converts DiscussionNotifyMessage to and from JSON for Gson. deserialize reads the operator
 * fields with BaseAdapter helpers. It then passes the top-level type string and the notify_content
 * object, turned back into text, to DisNotifyContent.fromJsonString so the right content class is
 * built. serialize mirrors this and puts type beside notify_content rather than inside it.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralrelio.zhizhi.im.model.BaseAdapter;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;

import java.lang.reflect.Type;

public class DiscussionNotifyMessageAdapter extends BaseAdapter
                                            implements JsonDeserializer<DiscussionNotifyMessage>,
                                                       JsonSerializer<DiscussionNotifyMessage> {

  @Override
  public DiscussionNotifyMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // Gson's getAsJsonObject throws if the element is not a JSON object.
    JsonObject jObj = json.getAsJsonObject();
    DiscussionNotifyMessage discussionNotifyMessage = new DiscussionNotifyMessage();
    discussionNotifyMessage.setOperatorUid(getAsLong(jObj.get("operator_uid")));
    discussionNotifyMessage.setOperatorNickname(getAsString(jObj.get("operator_nickname")));
    JsonObject notifyContentObj =
        getAsJsonObject(jObj.get("notify_content"));
    // the content class is chosen by the "type" field
    DisNotifyContent notifyContent = DisNotifyContent.fromJsonString(
        getAsString(jObj.get("type")), notifyContentObj.toString());
    discussionNotifyMessage.setNotifyContent(notifyContent);
    return discussionNotifyMessage;
  }

  @Override
  public JsonElement serialize(DiscussionNotifyMessage src, Type typeOfSrc, JsonSerializationContext context) {
    JsonObject jObj = new JsonObject();
    jObj.addProperty("operator_uid", src.getOperatorUid());
    jObj.addProperty("operator_nickname", src.getOperatorNickname());
    jObj.addProperty("type", src.getNotifyContent().getType());
    // The content is written to text by the app's JsonParser and parsed back with Gson's
    // JsonParser, so it nests as an object rather than a quoted string. The full class name avoids
    // a clash with the imported Gson class of the same simple name.
    String notifyContentStr = com.ralrelio.zhizhi.utils.JsonParser.getInstance().toJson(src.getNotifyContent());
    JsonElement notifyContentObj = new JsonParser().parse(notifyContentStr);
    jObj.add("notify_content", notifyContentObj);
    return jObj;
  }


}
