// Stands in for Realm's io.realm.RealmAsyncTask (part of the io.realm replacement in stubs/lib, not
// a JVM-loadable Realm library): the handle executeTransactionAsync returns.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
