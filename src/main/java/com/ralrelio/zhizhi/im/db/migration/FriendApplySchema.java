/*
 * Schema change for the IMFriendApply class: adds a String field named extra, called by
 * FriendApplyMigration.
 */
package com.ralrelio.zhizhi.im.db.migration;

import io.realm.RealmSchema;

class FriendApplySchema {

    static void applySchema(RealmSchema schema) {
        addExtraColumn(schema);
    }

    private static void addExtraColumn(RealmSchema schema) {
        // RealmSchema.get returns null when no class with that name exists, so this chain then
        // throws.
        schema.get("IMFriendApply")
                .addField("extra", String.class);
    }
}
