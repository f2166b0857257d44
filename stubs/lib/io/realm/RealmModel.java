// Stands in for Realm's io.realm.RealmModel (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library): the marker type of every stored class.
package io.realm;

public interface RealmModel {
}
