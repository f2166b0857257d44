// Stands in for Realm's io.realm.RealmMigration (part of the io.realm replacement in stubs/lib,
// not a JVM-loadable Realm library). Called by Realm.getInstance when the stored schema version is
// older than the configuration's.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
