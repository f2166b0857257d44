// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.Discussion (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

import com.ralrelio.zhizhi.im.db.model.DiscussionUser;

public interface com_ralrelio_zhizhi_im_db_model_DiscussionRealmProxyInterface {
    public String realmGet$avatarUrl();
    public long realmGet$createTime();
    public String realmGet$discussionId();
    public String realmGet$id();
    public boolean realmGet$isNotDisturb();
    public boolean realmGet$isSaved();
    public RealmList<DiscussionUser> realmGet$members();
    public String realmGet$name();
    public String realmGet$ownerId();
    public void realmSet$avatarUrl(String value);
    public void realmSet$createTime(long value);
    public void realmSet$discussionId(String value);
    public void realmSet$id(String value);
    public void realmSet$isNotDisturb(boolean value);
    public void realmSet$isSaved(boolean value);
    public void realmSet$members(RealmList<DiscussionUser> value);
    public void realmSet$name(String value);
    public void realmSet$ownerId(String value);
}
