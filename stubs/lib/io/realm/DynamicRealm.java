// Stands in for Realm's io.realm.DynamicRealm (part of the io.realm replacement in stubs/lib, not
// a JVM-loadable Realm library): the realm a RealmMigration receives, giving access to the schema.
package io.realm;

public class DynamicRealm {
    private final ObjectStore store;

    DynamicRealm(ObjectStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
