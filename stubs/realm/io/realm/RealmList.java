// Stand-in for Realm Java's io.realm.RealmList: the list type of model fields (of model objects or
// of String, Integer …). Unmanaged it is a plain list; once its owner is managed, changes need a
// write transaction and unmanaged objects added to it are copied into the realm, as in Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final List<E> items = new ArrayList<>();
    Store realmStore;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        Collections.addAll(items, objects);
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, managed(object));
        modCount++;
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, managed(object));
    }

    @Override
    public E remove(int location) {
        checkWritable();
        modCount++;
        return items.remove(location);
    }

    @SuppressWarnings("unchecked")
    private E managed(E object) {
        checkWritable();
        if (realmStore == null || !(object instanceof RealmObject)) return object;
        return (E) realmStore.manage((RealmObject) object, true, new IdentityHashMap<>());
    }

    private void checkWritable() {
        if (realmStore != null) realmStore.checkWritable();
    }
}
