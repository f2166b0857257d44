// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.GroupUser (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_GroupUserRealmProxyInterface {
    public String realmGet$nickName();
    public int realmGet$side();
    public long realmGet$userId();
    public void realmSet$nickName(String value);
    public void realmSet$side(int value);
    public void realmSet$userId(long value);
}
