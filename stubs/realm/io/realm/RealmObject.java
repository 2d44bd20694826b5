// Stand-in for Realm Java's io.realm.RealmObject: the base class of the app's Realm models. An
// instance is unmanaged until Realm.createObject / copyToRealm… puts it (or its copy) into a realm.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    transient Store realmStore;
    transient boolean realmRemoved;

    public final void deleteFromRealm() {
        if (realmStore == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (realmRemoved) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        realmStore.delete(Collections.singletonList(this));
    }

    public static <E extends RealmObject> void deleteFromRealm(E object) {
        object.deleteFromRealm();
    }

    /** False once the managed object was deleted (or its realm file); unmanaged objects are valid. */
    public final boolean isValid() {
        return realmStore == null || !realmRemoved;
    }

    public static <E extends RealmObject> boolean isValid(E object) {
        return object.isValid();
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    public static <E extends RealmObject> boolean isManaged(E object) {
        return object.isManaged();
    }

    /** The listener is called after each commit that changed or deleted this object. */
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (realmStore == null) throw new IllegalArgumentException("Only managed RealmObjects can be observed.");
        realmStore.addListener(this, listener);
    }

    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        if (realmStore != null) realmStore.removeListener(this, listener);
    }
}
