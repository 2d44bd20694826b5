// Stand-in for Realm Java's io.realm.OrderedRealmCollection: the ordered collections of a realm
// (RealmResults, RealmList), as taken by RealmRecyclerViewAdapter.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
