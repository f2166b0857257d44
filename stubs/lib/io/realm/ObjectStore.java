// Part of the io.realm replacement in stubs/lib (stands in for Realm's native storage engine; not a
// JVM-loadable Realm library). One in-memory store per configuration file name, shared by every
// Realm opened with that name in this process. Rows are the model instances themselves: a stored
// ("managed") object is the instance held in its class's table, so its plain realmGet$/realmSet$
// accessors read and write the stored row. Writes run one at a time under a lock; a transaction
// keeps a copy of every row's fields so that cancelling it puts them back. A query outside a write
// transaction waits while another thread's is open, so it sees only committed data.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class ObjectStore {
    private static final Map<String, ObjectStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    final String name;
    final RealmSchema schema = new RealmSchema();
    private volatile long version;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /**
     * Unlike Realm, whose readers each work on their own snapshot and are never blocked by a
     * write, queries in this stub take the read half of this lock, so a query on another thread
     * waits until an open write transaction commits or is cancelled.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    // held by queries; the writing thread may take it inside its own transaction
    final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    private volatile Thread writer;
    // Saved by beginTransaction for cancelTransaction.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedFields;
    private Map<RealmList<?>, List<Object>> savedLists;
    private ExecutorService asyncWorker;

    private ObjectStore(String name, long version) {
        this.name = name;
        this.version = version;
    }

    /**
     * The store for this configuration's file name. A new store starts at the configuration's
     * schema version; an existing one at an older version is migrated first.
     */
    static ObjectStore open(RealmConfiguration config) {
        ObjectStore store;
        synchronized (STORES) {
            store = STORES.get(config.getRealmFileName());
            if (store == null) {
                store = new ObjectStore(config.getRealmFileName(), config.getSchemaVersion());
                STORES.put(store.name, store);
                return store;
            }
        }
        if (store.version != config.getSchemaVersion()) {
            store.migrate(config);
        }
        return store;
    }

    private void migrate(RealmConfiguration config) {
        long wanted = config.getSchemaVersion();
        beginTransaction();
        try {
            if (version > wanted) {
                throw new IllegalArgumentException("Store '" + name + "' is at schema version " + version
                        + ", newer than the configuration's " + wanted);
            }
            if (version < wanted) {
                if (config.getMigration() == null) {
                    throw new IllegalStateException("Store '" + name + "' is at schema version " + version
                            + " and needs a migration to " + wanted);
                }
                config.getMigration().migrate(new DynamicRealm(this), version, wanted);
                version = wanted;
            }
            commitTransaction();
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
    }

    synchronized ExecutorService asyncWorker() {
        if (asyncWorker == null) {
            asyncWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "realm-async-" + name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return asyncWorker;
    }

    // ---- transactions ----

    boolean isInTransaction() {
        return writer == Thread.currentThread();
    }

    void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("This thread is already in a write transaction on '" + name + "'");
        }
        writeLock.lock();
        writer = Thread.currentThread();
        saveState();
    }

    void commitTransaction() {
        checkWrite();
        synchronized (this) {
            savedTables = null;
            savedFields = null;
            savedLists = null;
        }
        writer = null;
        writeLock.unlock();
    }

    void cancelTransaction() {
        checkWrite();
        restoreState();
        writer = null;
        writeLock.unlock();
    }

    void checkWrite() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Stored objects can only be changed inside a write transaction");
        }
    }

    private synchronized void saveState() {
        savedTables = new HashMap<>();
        savedFields = new IdentityHashMap<>();
        savedLists = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            Field[] fields = fieldsOf(table.getKey());
            for (RealmObject row : table.getValue()) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = get(fields[i], row);
                    if (values[i] instanceof RealmList) {
                        savedLists.put((RealmList<?>) values[i], new ArrayList<Object>((RealmList<?>) values[i]));
                    }
                }
                savedFields.put(row, values);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void restoreState() {
        // rows added by the cancelled transaction are no longer stored
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                if (!savedFields.containsKey(row)) {
                    row.realm$removed = true;
                }
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> saved : savedFields.entrySet()) {
            RealmObject row = saved.getKey();
            Field[] fields = fieldsOf(row.getClass());
            for (int i = 0; i < fields.length; i++) {
                set(fields[i], row, saved.getValue()[i]);
            }
            row.realm$removed = false;
        }
        for (Map.Entry<RealmList<?>, List<Object>> saved : savedLists.entrySet()) {
            List<Object> data = (List<Object>) saved.getKey().data;
            data.clear();
            data.addAll(saved.getValue());
        }
        savedTables = null;
        savedFields = null;
        savedLists = null;
    }

    // ---- rows ----

    /** A copy of the class's rows in stored order. */
    synchronized List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }

    synchronized void delete(RealmObject row) {
        checkWrite();
        List<RealmObject> table = tables.get(row.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
        row.realm$removed = true;
    }

    /**
     * copyToRealm (update false) or copyToRealmOrUpdate (update true). Returns the stored object;
     * an object already stored here is returned as it is.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E copy(E object, boolean update) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("A null object cannot be copied into the Realm");
        }
        RealmObject source = (RealmObject) object;
        if (update && primaryKeyOf(source.getClass()) == null) {
            throw new IllegalArgumentException(source.getClass().getName()
                    + " has no @PrimaryKey field, so it cannot be updated by key");
        }
        return (E) copyObject(source, !update, new IdentityHashMap<RealmObject, RealmObject>());
    }

    /** Stores an element added to a managed RealmList (updating by key where it has one). */
    synchronized <E> E copyElement(E element) {
        checkWrite();
        if (element instanceof RealmObject) {
            return manage(element, new IdentityHashMap<RealmObject, RealmObject>());
        }
        return element;
    }

    private RealmObject copyObject(RealmObject source, boolean failOnExisting, Map<RealmObject, RealmObject> done) {
        if (source.realm$store == this && !source.realm$removed) {
            return source;
        }
        Class<? extends RealmObject> clazz = source.getClass();
        Field key = primaryKeyOf(clazz);
        RealmObject target = null;
        if (key != null) {
            Object keyValue = get(key, source);
            target = findByKey(clazz, key, keyValue);
            if (target != null && failOnExisting) {
                throw new IllegalArgumentException("A " + clazz.getSimpleName() + " with primary key '"
                        + keyValue + "' is already stored");
            }
        }
        boolean created = target == null;
        if (created) {
            target = newInstance(clazz);
        }
        done.put(source, target);
        for (Field field : fieldsOf(clazz)) {
            set(field, target, manage(get(field, source), done));
        }
        if (created) {
            target.realm$store = this;
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            table.add(target);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private <T> T manage(T value, Map<RealmObject, RealmObject> done) {
        if (value instanceof RealmObject) {
            RealmObject copied = done.get(value);
            return (T) (copied != null ? copied : copyObject((RealmObject) value, false, done));
        }
        if (value instanceof RealmList) {
            RealmList<Object> managed = new RealmList<>(this);
            for (Object element : (RealmList<?>) value) {
                managed.data.add(manage(element, done));
            }
            return (T) managed;
        }
        return value;
    }

    private RealmObject findByKey(Class<?> clazz, Field key, Object keyValue) {
        List<RealmObject> table = tables.get(clazz);
        if (table != null) {
            for (RealmObject row : table) {
                Object value = get(key, row);
                if (value == null ? keyValue == null : value.equals(keyValue)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static RealmObject newInstance(Class<? extends RealmObject> clazz) {
        try {
            Constructor<? extends RealmObject> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    // ---- fields ----

    /** The stored fields: every non-static, non-transient field below RealmObject. */
    static Field[] fieldsOf(Class<?> clazz) {
        Field[] fields = FIELDS.get(clazz);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields = list.toArray(new Field[0]);
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKeyOf(Class<?> clazz) {
        for (Field field : fieldsOf(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
