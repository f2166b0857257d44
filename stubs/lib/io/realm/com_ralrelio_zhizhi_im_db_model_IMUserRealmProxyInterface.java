// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.IMUser (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_IMUserRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public String realmGet$avatarUrl();
    public void realmSet$avatarUrl(String value);
    public int realmGet$gender();
    public void realmSet$gender(int value);
    public long realmGet$lastUpdateTime();
    public void realmSet$lastUpdateTime(long value);
}
