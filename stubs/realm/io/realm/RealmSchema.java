// Stand-in for Realm Java's io.realm.RealmSchema: the classes of a realm, by their simple names. A
// class is in the schema once the realm has stored or queried it, or a migration created it.
package io.realm;

import androidx.annotation.Nullable;

public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    @Nullable
    public RealmObjectSchema get(String className) {
        return store.hasClass(className) ? new RealmObjectSchema(store, className) : null;
    }

    public RealmObjectSchema create(String className) {
        if (!store.addClass(className)) throw new IllegalArgumentException("Class already exists: " + className);
        return new RealmObjectSchema(store, className);
    }
}
