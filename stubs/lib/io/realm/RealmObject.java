// Stands in for Realm's io.realm.RealmObject (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library). Base of the stored model classes; an instance is managed once it is
// a row of an ObjectStore (see ObjectStore), unmanaged otherwise.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // transient: neither stored nor serialized
    transient ObjectStore realm$store;
    transient boolean realm$removed;

    /** Deletes this stored object; must run inside a write transaction. */
    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalStateException("Only a stored object can be deleted from the Realm");
        }
        if (realm$removed) {
            throw new IllegalStateException("This object is no longer stored in the Realm");
        }
        realm$store.delete(this);
    }

    /** False once a stored object has been deleted; an unmanaged object is always valid. */
    public final boolean isValid() {
        return realm$store == null || !realm$removed;
    }
}
