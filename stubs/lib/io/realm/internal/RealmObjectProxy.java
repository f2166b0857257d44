// Stands in for Realm's io.realm.internal.RealmObjectProxy (part of the io.realm replacement in
// stubs/lib, not a JVM-loadable Realm library). This store keeps the model instances themselves,
// so no class implements it; the models only test for it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
