// Stands in for Realm's io.realm.RealmResults (part of the io.realm replacement in stubs/lib, not
// a JVM-loadable Realm library). The rows a RealmQuery matched, in query order, as they were when
// the query ran; objects deleted through it leave it.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final ObjectStore store;
    private final List<E> rows;

    RealmResults(ObjectStore store, List<E> rows) {
        this.store = store;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("The results are empty");
        }
        return rows.get(rows.size() - 1);
    }

    /** Deletes every object of these results; must run inside a write transaction. */
    public boolean deleteAllFromRealm() {
        store.checkWrite();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            if (((RealmObject) row).isValid()) {
                ((RealmObject) row).deleteFromRealm();
            }
        }
        rows.clear();
        modCount++;
        return true;
    }
}
