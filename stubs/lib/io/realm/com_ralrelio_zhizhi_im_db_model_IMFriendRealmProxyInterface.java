// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.IMFriend (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_IMFriendRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$aliasName();
    public void realmSet$aliasName(String value);
    public String realmGet$ownerId();
    public void realmSet$ownerId(String value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    public boolean realmGet$isStar();
    public void realmSet$isStar(boolean value);
    public long realmGet$lastUpdateTime();
    public void realmSet$lastUpdateTime(long value);
}
