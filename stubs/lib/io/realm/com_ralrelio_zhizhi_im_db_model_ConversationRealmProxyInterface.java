// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.Conversation (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_ConversationRealmProxyInterface {
    public String realmGet$convId();
    public int realmGet$conversationType();
    public String realmGet$draft();
    public String realmGet$lastSenderId();
    public long realmGet$lastUpdateTime();
    public String realmGet$latestMessageContent();
    public long realmGet$latestMessageId();
    public String realmGet$latestMessageType();
    public int realmGet$mentionedTime();
    public int realmGet$messageServerStatus();
    public int realmGet$messageStatus();
    public String realmGet$ownerId();
    public String realmGet$targetId();
    public int realmGet$topStatus();
    public int realmGet$unreadCount();
    public void realmSet$convId(String value);
    public void realmSet$conversationType(int value);
    public void realmSet$draft(String value);
    public void realmSet$lastSenderId(String value);
    public void realmSet$lastUpdateTime(long value);
    public void realmSet$latestMessageContent(String value);
    public void realmSet$latestMessageId(long value);
    public void realmSet$latestMessageType(String value);
    public void realmSet$mentionedTime(int value);
    public void realmSet$messageServerStatus(int value);
    public void realmSet$messageStatus(int value);
    public void realmSet$ownerId(String value);
    public void realmSet$targetId(String value);
    public void realmSet$topStatus(int value);
    public void realmSet$unreadCount(int value);
}
