/*
 * Holds the extra data of a friend apply, a group id mapped from group_id, and serializes itself
 * back to JSON through JsonParser.
 */
package com.ralrelio.zhizhi.model.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;

public class FriendApplyExtra {

  @SerializedName("group_id")
  public String groupId;

  public String getExtraContent() {
    // Starts empty so that an OutOfMemoryError during serialization is logged and yields an empty
    // string instead of propagating.
    String content = "";
    try {
      JsonParser jsonParser = JsonParser.getInstance();
      content = jsonParser.toJson(this);
    } catch (OutOfMemoryError e) {
      Logger2.error("MessageExtra OutOfMemoryError error " + e);
    }
    return content;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }
}
