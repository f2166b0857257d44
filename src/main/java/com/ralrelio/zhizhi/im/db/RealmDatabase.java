/*
 * Base for the Realm-backed stores. Every subclass opens Realms from one shared configuration at
 * schema version 1 with FriendApplyMigration, and reads the package-visible ownerId, which starts
 * empty.
 */
package com.ralrelio.zhizhi.im.db;

import com.ralrelio.zhizhi.im.db.migration.FriendApplyMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public abstract class RealmDatabase {
    private static RealmConfiguration realmConfig = new RealmConfiguration.Builder()
            .schemaVersion(1L).migration(new FriendApplyMigration())
            .build();
    String ownerId = "";

    /**
     * Each call returns a Realm instance that the caller must close.
     */
    Realm openRealm() {
        return Realm.getInstance(realmConfig);
    }

    String getOwnerId() {
        return ownerId;
    }
}
