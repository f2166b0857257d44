// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.IMFriendApply (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_IMFriendApplyRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$from_uid();
    public void realmSet$from_uid(long value);
    public long realmGet$to_uid();
    public void realmSet$to_uid(long value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$expire();
    public void realmSet$expire(long value);
    public String realmGet$extra();
    public void realmSet$extra(String value);
    public boolean realmGet$isHideInHomepage();
    public void realmSet$isHideInHomepage(boolean value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
}
