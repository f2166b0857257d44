/*
 * Realm migration that adds the extra column to IMFriendApply through FriendApplySchema when the
 * upgrade starts at version 0.
 */
package com.ralrelio.zhizhi.im.db.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class FriendApplyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // matching versions are migrated as if starting from version 0
        if (oldVersion == newVersion) {
            oldVersion = 0L;
        }
        if (oldVersion == 0) {
            FriendApplySchema.applySchema(schema);
            // The counter is bumped so that any later version step could chain after this one.
            oldVersion++;
        }
    }
}
