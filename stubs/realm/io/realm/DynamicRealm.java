// Stand-in for Realm Java's io.realm.DynamicRealm: the untyped realm handed to a RealmMigration.
package io.realm;

public class DynamicRealm {
    private final Store store;

    DynamicRealm(Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
