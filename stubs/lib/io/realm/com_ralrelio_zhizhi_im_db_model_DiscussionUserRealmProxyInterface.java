// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.DiscussionUser (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public interface com_ralrelio_zhizhi_im_db_model_DiscussionUserRealmProxyInterface {
    public String realmGet$nickName();
    public long realmGet$userId();
    public void realmSet$nickName(String value);
    public void realmSet$userId(long value);
}
