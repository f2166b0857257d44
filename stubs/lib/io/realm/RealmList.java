// Stands in for Realm's io.realm.RealmList (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library). Unmanaged it is a plain list; the list of a stored object stores
// the objects added to it and may only change inside a write transaction.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;

public class RealmList<E> extends AbstractList<E> {
    final ArrayList<E> data = new ArrayList<>();
    private final ObjectStore store;

    public RealmList() {
        this.store = null;
    }

    RealmList(ObjectStore store) {
        this.store = store;
    }

    @Override
    public E get(int index) {
        return data.get(index);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public void add(int index, E element) {
        E stored = store == null ? element : store.copyElement(element);
        data.add(index, stored);
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        E stored = store == null ? element : store.copyElement(element);
        return data.set(index, stored);
    }

    @Override
    public E remove(int index) {
        if (store != null) {
            store.checkWrite();
        }
        modCount++;
        return data.remove(index);
    }
}
