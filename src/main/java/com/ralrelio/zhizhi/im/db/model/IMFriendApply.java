/*
 * Holds one friend application as a Realm row. The row carries the sender and receiver uids as
 * numbers, the creation and expiry times, and the source, message, status and extra text. It also
 * has two flags, one for hiding the application on the homepage and one for marking it read. The
 * only constructor takes no arguments, so callers create an instance, fill it through the setters
 * and set the id themselves, since nothing in the class derives it. Each getter and setter passes
 * through the matching realmGet$ or realmSet$ method, which a Realm proxy can override to reach
 * the stored row.
 */
package com.ralrelio.zhizhi.im.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralrelio_zhizhi_im_db_model_IMFriendApplyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class IMFriendApply extends RealmObject implements com_ralrelio_zhizhi_im_db_model_IMFriendApplyRealmProxyInterface {

    /**
     * Primary key with no generator in this class; two applications saved with the same id share
     * one row.
     */
    @PrimaryKey
    private String id;

    /**
     * The stored field names keep underscores while the public accessors are getFromUid/setFromUid
     * and getToUid/setToUid. Queries must use the underscore form given in Column.
     */
    private long from_uid;
    private long to_uid;
    /**
     * Plain long values copied through setCreateTime and setExpire; this class does no comparison
     * between them.
     */
    private long createTime;
    private long expire;
    private String source;
    private String message;
    /**
     * Status, source, message and extra are free text here; no value set is checked or limited by
     * this class.
     */
    private String status;
    private String extra;
    /**
     * These two flags start as false on a new instance and change only through setHideInHomepage
     * and setRead.
     */
    private boolean isHideInHomepage;
    private boolean isRead;

    public IMFriendApply() {
        // A Realm proxy instance gets its object context injected here before use; a plain
        // instance skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public long getExpire() {
        return realmGet$expire();
    }

    public void setExpire(long expire) {
        realmSet$expire(expire);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    /**
     * Reads the from_uid field through its realmGet$ accessor, so a managed instance returns the
     * stored value.
     */
    public long getFromUid() {
        return realmGet$from_uid();
    }

    public void setFromUid(long from_uid) {
        realmSet$from_uid(from_uid);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public boolean isHideInHomepage() {
        return realmGet$isHideInHomepage();
    }

    public void setHideInHomepage(boolean hideInHomepage) {
        realmSet$isHideInHomepage(hideInHomepage);
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public long getToUid() {
        return realmGet$to_uid();
    }

    public void setToUid(long to_uid) {
        realmSet$to_uid(to_uid);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public long realmGet$from_uid() {
        return from_uid;
    }

    @Override
    public void realmSet$from_uid(long value) {
        from_uid = value;
    }

    @Override
    public long realmGet$to_uid() {
        return to_uid;
    }

    @Override
    public void realmSet$to_uid(long value) {
        to_uid = value;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(long value) {
        createTime = value;
    }

    @Override
    public long realmGet$expire() {
        return expire;
    }

    @Override
    public void realmSet$expire(long value) {
        expire = value;
    }

    @Override
    public String realmGet$extra() {
        return extra;
    }

    @Override
    public void realmSet$extra(String value) {
        extra = value;
    }

    @Override
    public boolean realmGet$isHideInHomepage() {
        return isHideInHomepage;
    }

    @Override
    public void realmSet$isHideInHomepage(boolean value) {
        isHideInHomepage = value;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public void realmSet$isRead(boolean value) {
        isRead = value;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$message(String value) {
        message = value;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public void realmSet$source(String value) {
        source = value;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String value) {
        status = value;
    }

    /**
     * Each constant must equal its field's name exactly, including from_uid and to_uid, because
     * queries refer to fields by these strings.
     */
    public static class Column {

        public static final String id = "id";
        public static final String from_uid = "from_uid";
        public static final String to_uid = "to_uid";
        public static final String createTime = "createTime";
        public static final String isHideInHomepage = "isHideInHomepage";
        public static final String isRead = "isRead";
        public static final String expire = "expire";
        public static final String source = "source";
        public static final String message = "message";
        public static final String status = "status";
        public static final String extra = "extra";

    }

}
