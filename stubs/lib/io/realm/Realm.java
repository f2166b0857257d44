// Stands in for Realm's io.realm.Realm (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library). Each instance is a handle on the in-memory ObjectStore of its
// configuration; the data lives in the store, shared by all handles of that configuration in the
// process. Thread confinement is not checked.
package io.realm;

import android.content.Context;
import android.util.Log;


public class Realm {
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private final ObjectStore store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, ObjectStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Keeps the application context; the in-memory stores need no files. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Realm.init needs a context");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("Realm.getInstance needs a configuration");
        }
        return new Realm(configuration, ObjectStore.open(configuration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public boolean isInTransaction() {
        checkOpen();
        return store.isInTransaction();
    }

    public void beginTransaction() {
        checkOpen();
        store.beginTransaction();
    }

    public void commitTransaction() {
        checkOpen();
        store.commitTransaction();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancelTransaction();
    }

    /** Runs the transaction on this thread; if it throws, its changes are cancelled. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("No transaction given");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.isInTransaction()) {
                store.cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction later on the store's background thread, with its own Realm. Async
     * transactions of one store run one after another, in the order they were asked for.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("No transaction given");
        }
        store.asyncWorker().submit(new Runnable() {
            @Override
            public void run() {
                Realm realm = getInstance(configuration);
                try {
                    realm.executeTransaction(transaction);
                } catch (RuntimeException e) {
                    Log.e("Realm", "Async transaction failed and was cancelled", e);
                } finally {
                    realm.close();
                }
            }
        });
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        return store.copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.copy(object, true);
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm handle is closed");
        }
    }
}
