// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.IMMessage (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_IMMessageRealmProxyInterface {
    public long realmGet$localId();
    public void realmSet$localId(long value);
    public String realmGet$convId();
    public void realmSet$convId(String value);
    public String realmGet$convServerId();
    public void realmSet$convServerId(String value);
    public String realmGet$serverId();
    public void realmSet$serverId(String value);
    public String realmGet$targetId();
    public void realmSet$targetId(String value);
    public String realmGet$messageType();
    public void realmSet$messageType(String value);
    public long realmGet$fromUid();
    public void realmSet$fromUid(long value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public int realmGet$messageStatus();
    public void realmSet$messageStatus(int value);
    public int realmGet$conversationType();
    public void realmSet$conversationType(int value);
    public boolean realmGet$isWhisperRead();
    public void realmSet$isWhisperRead(boolean value);
    public String realmGet$whisperInvalidTime();
    public void realmSet$whisperInvalidTime(String value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    public String realmGet$extra();
    public void realmSet$extra(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
