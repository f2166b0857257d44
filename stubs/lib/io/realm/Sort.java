// Stands in for Realm's io.realm.Sort (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
