// Stand-in for Realm Java's io.realm.RealmResults: the live result of a query. It re-runs its query
// whenever the realm changed (after each commit, and on object creation/deletion inside a write
// transaction); iterators work on a snapshot, as Realm's do.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final RealmQuery<E> query;
    private List<E> items;
    private long seen;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> items() {
        long version = query.store.modCount;
        if (items == null || seen != version) {
            items = query.evaluate();
            seen = version;
        }
        return items;
    }

    @Override
    public E get(int location) {
        return items().get(location);
    }

    @Override
    public int size() {
        return items().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(items()).iterator();
    }

    public E first() {
        List<E> items = items();
        if (items.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return items.get(0);
    }

    public E last() {
        List<E> items = items();
        if (items.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return items.get(items.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.copy().sort(fieldName, sortOrder));
    }

    /** Deletes every object of these results; false when there were none. */
    public boolean deleteAllFromRealm() {
        query.store.checkWritable();
        List<E> items = new ArrayList<>(items());
        if (items.isEmpty()) return false;
        query.store.delete(items);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.removeListener(this, listener);
    }
}
