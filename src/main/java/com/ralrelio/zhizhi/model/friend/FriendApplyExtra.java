package com.ralrelio.zhizhi.model.friend;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger;

public class FriendApplyExtra {

  @c_2(a = "group_id")
  public String groupId;

  /**
   * Returns an empty string if serialization runs out of memory; other exceptions are not caught
   * and reach the caller.
   */
  public String getExtraContent() {
    String content = "";
    try {
      JsonParser jsonParser = JsonParser.getInstance();
      content = jsonParser.toJson(this);
    } catch (OutOfMemoryError e) {
      Logger.error("MessageExtra OutOfMemoryError error " + e);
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
