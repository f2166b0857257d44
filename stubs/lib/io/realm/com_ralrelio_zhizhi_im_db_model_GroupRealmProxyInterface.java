// Stands in for Realm's annotation-processor output: the accessor interface generated for
// com.ralrelio.zhizhi.im.db.model.Group (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

import com.ralrelio.zhizhi.im.db.model.GroupUser;

public interface com_ralrelio_zhizhi_im_db_model_GroupRealmProxyInterface {
    public String realmGet$avatarUrl();
    public long realmGet$createTime();
    public String realmGet$groupId();
    public String realmGet$id();
    public boolean realmGet$isNotDisturb();
    public boolean realmGet$isRobot();
    public boolean realmGet$isSaved();
    public RealmList<GroupUser> realmGet$members();
    public String realmGet$name();
    public String realmGet$ownerId();
    public void realmSet$avatarUrl(String value);
    public void realmSet$createTime(long value);
    public void realmSet$groupId(String value);
    public void realmSet$id(String value);
    public void realmSet$isNotDisturb(boolean value);
    public void realmSet$isRobot(boolean value);
    public void realmSet$isSaved(boolean value);
    public void realmSet$members(RealmList<GroupUser> value);
    public void realmSet$name(String value);
    public void realmSet$ownerId(String value);
}
